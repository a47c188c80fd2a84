package com.ixrania.surfie;

import android.app.Dialog;
import android.widget.TextView;

import com.elvetix.npay.server.NPayServer;
import com.ixrania.surfie.activities.FamilyOverviewActivity;
import com.ixrania.surfie.enums.DrawerFamilyOverviewTabs;
import com.poccadotapps.ixrania.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/** The family drawer's carrier-billing items, through the npay library's dialogs and its stand-in. */
public class NPayDrawerTest extends AppTestBase {

    private NPayServer billing;

    @Before
    public void startBilling() throws Exception {
        billing = new NPayServer();
        System.setProperty("npay.base_url", billing.baseUrl());
    }

    @After
    public void stopBilling() {
        billing.close();
        System.clearProperty("npay.base_url");
    }

    @Test
    public void unsubscribeCancelsTheAccountsSubscription() {
        String subscription = billing.subscribe("5215512345678");
        backend.accountData().addProperty("npaySubscription", subscription);
        FamilyOverviewActivity overview = familyOverview().get();

        overview.findViewById(R.id.drawer_family_overview_nPay_unsubscribe).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !text(ShadowDialog.getLatestDialog(), R.id.dynamic_resume_purchase).isEmpty());
        assertEquals("Family protection", text(ShadowDialog.getLatestDialog(), R.id.dynamic_resume_purchase));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAcceptSubscription).performClick();

        waitFor(() -> text(ShadowDialog.getLatestDialog(), R.id.dynamic_title_subscription).startsWith("The service"));
        assertEquals("The service Family protection has been removed.", text(ShadowDialog.getLatestDialog(), R.id.dynamic_title_subscription));
    }

    @Test
    public void inAppPurchaseIdentifiesTheLineAndChecksOutUnpaid() {
        billing.identifyByHeader("5215512345678");
        FamilyOverviewActivity overview = familyOverview().get();

        overview.onDrawerTabClicked(DrawerFamilyOverviewTabs.INAPP_PURCHASE);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !text(ShadowDialog.getLatestDialog(), R.id.dynamic_resume_purchase).isEmpty());
        assertEquals("Premium", text(ShadowDialog.getLatestDialog(), R.id.dynamic_resume_purchase));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();

        waitFor(() -> billing.checkouts().size() == 1 && overview.getString(com.elvetix.npay.R.string.title_dialog_purchase_fail)
                .equals(text(ShadowDialog.getLatestDialog(), R.id.lbl_title_unsubscribe)));
        assertEquals("item_2", billing.checkouts().get(0).get("id_item"));
    }

    private static String text(Dialog dialog, int id) {
        TextView view = dialog.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }
}
