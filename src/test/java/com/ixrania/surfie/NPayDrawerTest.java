/*
 * Exercises the family drawer's unsubscribe item against a local NPayServer, whose URL reaches the
 * npay library through the npay.base_url system property. The property is set before each test and
 * cleared after it. The first test gets a refusal with status 404 for a subscription the server
 * never created, then creates a real one on the server and sees the removal text. The second test
 * gets the same refusal for an unknown service id.
 */
package com.ixrania.surfie;

import android.app.Dialog;
import android.widget.TextView;

import com.elvetix.npay.server.NPayServer;
import com.ixrania.surfie.activities.FamilyOverviewActivity;
import com.poccadotapps.ixrania.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The family drawer's carrier-billing items, through the npay library's dialogs and its stand-in. */
public class NPayDrawerTest extends AppTestBase {

    private NPayServer billing;

    @Before
    public void startBilling() throws Exception {
        billing = new NPayServer();
        // Set before any screen is built, so the npay library's requests go to this server.
        System.setProperty("npay.base_url", billing.baseUrl());
    }

    @After
    public void stopBilling() {
        billing.close();
        // Cleared after each test so later tests do not inherit this server's URL.
        System.clearProperty("npay.base_url");
    }

    @Test
    public void unsubscribeShowsARefusalAndCancelsTheAccountsSubscription() {
        FamilyOverviewActivity overview = familyOverview().get();
        // the seeded subscription is one the billing server never created
        confirmUnsubscribe(overview);
        // The expected refusal is formatted with status 404, the code the server answers for a
        // subscription it does not hold.
        String refusal = overview.getString(R.string.npay_cancel_failed, 404);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && refusal.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));

        // The id returned by subscribe() is stored in the backend's account data, so the second
        // cancel names a subscription the server does hold.
        backend.accountData().addProperty("npaySubscription", billing.subscribe("5215512345678"));
        confirmUnsubscribe(overview);
        waitFor(() -> text(ShadowDialog.getLatestDialog(), R.id.dynamic_title_subscription).startsWith("The service"));
        assertEquals("The service Family protection has been removed.", text(ShadowDialog.getLatestDialog(), R.id.dynamic_title_subscription));
    }

    @Test
    public void unsubscribeFromAServiceTheBillingServerDoesNotHoldShowsItsStatus() {
        backend.accountData().addProperty("npayService", "svc_unknown");
        FamilyOverviewActivity overview = familyOverview().get();
        overview.findViewById(R.id.drawer_family_overview_nPay_unsubscribe).performClick();
        String refusal = overview.getString(R.string.npay_cancel_failed, 404);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && refusal.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    private void confirmUnsubscribe(FamilyOverviewActivity overview) {
        overview.findViewById(R.id.drawer_family_overview_nPay_unsubscribe).performClick();
        // Waits until the dialog's purchase summary has text, since the dialog can be shown before
        // its fields are filled.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !text(ShadowDialog.getLatestDialog(), R.id.dynamic_resume_purchase).isEmpty());
        assertEquals("Family protection", text(ShadowDialog.getLatestDialog(), R.id.dynamic_resume_purchase));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAcceptSubscription).performClick();
    }

    private static String text(Dialog dialog, int id) {
        TextView view = dialog.findViewById(id);
        // A missing view counts as an empty string, so a wait can poll a dialog that has not yet
        // been inflated without a NullPointerException.
        return view == null ? "" : view.getText().toString();
    }
}
