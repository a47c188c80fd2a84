/*
 * Tests what the app shows at launch: the walk-through's four pages and where "Get started" leads,
 * a success dialog that appears once when the customerValid preference is 1, and the storing of
 * deep-link query parameters in the "appsflyer-data" preferences. The shadowOf helper wraps
 * Robolectric's for AlertDialog.
 */
package com.ixrania.surfie;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ixrania.surfie.activities.SignInActivity;
import com.ixrania.surfie.activities.WalkThroughWelcomeActivity;
import com.poccadotapps.ixrania.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

public class StartupTest extends AppTestBase {

    @Test
    public void walkThroughShowsItsFourPagesAndGetStartedOpensSignIn() {
        Activity activity = launch();
        assertTrue(activity instanceof WalkThroughWelcomeActivity);
        ViewPager pager = activity.findViewById(R.id.walk_through_pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("Welcome to IxraNia", ((TextView) activity.findViewById(R.id.fontedTextView2)).getText().toString());
        assertNotNull(activity.getWindow().getDecorView().findViewWithTag("top").getBackground());
        pager.setCurrentItem(3, false);
        // The page's fragment view is only made after setCurrentItem, so the test waits for the
        // button before clicking it.
        waitFor(() -> activity.findViewById(R.id.welcom_get_started_button) != null);
        // With customerValid unset, launching shows no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // with no saved user, "Get started" goes straight to sign-in: sign-up is hidden
        activity.findViewById(R.id.welcom_get_started_button).performClick();
        assertEquals(SignInActivity.class.getName(), org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.findViewById(R.id.welcom_sign_up).isShown());
    }

    @Test
    public void identifiedCustomerSeesTheSuccessMessageOnce() {
        Context context = RuntimeEnvironment.getApplication();
        // commit() writes at once, so the value is there before launch reads it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("customerValid", 1).commit();
        launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.customer_identification_success), shadowOf(dialog).getMessage().toString());
        // Launching resets the flag to 0, so a later launch shows no dialog again; the -1 default
        // shows the key is still present.
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(context).getInt("customerValid", -1));
    }

    @Test
    public void deepLinkParametersAreSavedAsAttribution() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("ixrania://open?campaign=spring&media=mail"));
        // Building the activity with a VIEW intent carrying the link is enough; no click is
        // needed.
        Robolectric.buildActivity(WalkThroughWelcomeActivity.class, intent).setup();
        String saved = RuntimeEnvironment.getApplication().getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE)
                .getString("deeplinkAttribution", "");
        // The saved text is the assertion message, so a failure shows what was stored; it must
        // contain the campaign parameter and a "link" entry.
        assertTrue(saved, saved.contains("\"campaign\":\"spring\"") && saved.contains("\"link\""));
    }

    private static org.robolectric.shadows.ShadowAlertDialog shadowOf(AlertDialog dialog) {
        return org.robolectric.Shadows.shadowOf(dialog);
    }
}
