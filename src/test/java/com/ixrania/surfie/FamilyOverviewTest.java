/*
 * Checks the family overview after sign-in: one card per child from GetChildrenList, the drawer's
 * actions, and the notifications reached from a card's alerts icon. Each test starts from
 * familyOverview and reads sent requests back through backend.requests. The notifications test
 * moves between two activities by pausing the overview and resuming it afterwards. Several tests
 * advance the main looper's clock by hand, so the drawer's slide and delayed deletes run without
 * real waiting.
 */
package com.ixrania.surfie;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrania.surfie.activities.FamilyOverviewActivity;
import com.ixrania.surfie.activities.NotificationsActivity;
import com.ixrania.surfie.activities.WalkThroughWelcomeActivity;
import com.ixrania.surfie.db.NotificationDbHelper;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.views.IgnoreBackPressDrawerLayout;
import com.poccadotapps.ixrania.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FamilyOverviewTest extends AppTestBase {

    @Test
    public void familyOverviewShowsACardPerChildFromTheBackend() {
        Activity overview = familyOverview().get();
        ViewGroup cards = overview.findViewById(R.id.family_overview_cards);
        assertEquals("Dana", ((TextView) cards.getChildAt(0).findViewById(R.id.family_overview_card_name)).getText().toString());
        assertEquals("Last seen at school", ((TextView) cards.getChildAt(1).findViewById(R.id.family_overview_card_status)).getText().toString());
        // The first card shows both its alerts icon and its child figure.
        assertEquals(View.VISIBLE, cards.getChildAt(0).findViewById(R.id.family_overview_card_alerts_ImageView).getVisibility());
        assertEquals(View.VISIBLE, cards.getChildAt(0).findViewById(R.id.family_overview_card_child_sex_ImageView).getVisibility());
        // the request went out with the session token the handshake stored, and was accepted
        assertEquals(IxraniaAccountManager.getInstance().getToken(), backend.requests("GetChildrenList").get(0).get("token").getAsString());
    }

    @Test
    public void signOutFromTheDrawerClearsTheAccountAndTheNextStartShowsTheWalkThrough() {
        Activity overview = familyOverview().get();
        overview.findViewById(R.id.family_overview_drawer_button).performClick();
        IgnoreBackPressDrawerLayout drawerLayout = overview.findViewById(R.id.family_overview_drawer_layout);
        // Sixty frames of 16 ms, close to a second of slide. Each frame advances the clock, and
        // computeScroll steps the drawer's scroller, since nothing draws here.
        for (int frame = 0; frame < 60; frame++) {
            // the display's frames, which move the drawer's slide
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawerLayout.computeScroll();
        }
        assertTrue(drawerLayout.isDrawerOpen(Gravity.START));

        overview.findViewById(R.id.drawer_family_overview_sign_out).performClick();
        // Sign-out goes to the walk-through, leaves no signed-in account, and deletes the local
        // child database.
        assertEquals(WalkThroughWelcomeActivity.class.getName(), shadowOf(overview).getNextStartedActivity().getComponent().getClassName());
        assertFalse(IxraniaAccountManager.getInstance().isSignedIn());
        assertFalse(RuntimeEnvironment.getApplication().getDatabasePath("ChildData.db").exists());
        // A fresh launch with no account lands on the walk-through too.
        assertTrue(launch() instanceof WalkThroughWelcomeActivity);
    }

    @Test
    public void drawerSharesTheInvitationWritesToSupportAndShowsAbout() {
        Activity overview = familyOverview().get();
        overview.findViewById(R.id.drawer_family_overview_share_with_spouse).performClick();
        // Sharing goes through a chooser, with the plain-text invitation in its EXTRA_INTENT.
        Intent chooser = shadowOf(overview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("IxraNia"));

        overview.findViewById(R.id.drawer_family_overview_contact_support).performClick();
        Intent mail = shadowOf(overview).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Support mail is addressed to the support address from the app's resources.
        assertEquals("mailto:" + overview.getString(R.string.support_email), mail.getDataString());

        overview.findViewById(R.id.drawer_family_overview_about).performClick();
        ShadowAlertDialog about = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("IxraNia", about.getTitle().toString());
        assertEquals("Version 1.0", about.getMessage().toString());

        // items with no screen in this app are not shown
        for (int id : new int[]{R.id.drawer_family_overview_select_parent_mode, R.id.drawer_family_overview_change_parent_password,
                R.id.drawer_family_overview_change_passcode, R.id.drawer_family_overview_deactivate_devices}) {
            assertEquals(View.GONE, overview.findViewById(id).getVisibility());
        }
    }

    @Test
    public void notificationsAreReadOnOpeningAndDeletedUnlessUndone() {
        ActivityController<FamilyOverviewActivity> overview = familyOverview();
        ViewGroup cards = overview.get().findViewById(R.id.family_overview_cards);
        // The alerts icon on the first card opens notifications for profile 11.
        cards.getChildAt(0).findViewById(R.id.family_overview_card_alerts_ImageView).performClick();
        Intent open = shadowOf(overview.get()).getNextStartedActivity();
        assertEquals("11", open.getStringExtra(NotificationsActivity.EXTRA_PROFILE_ID));

        // The overview is paused while notifications are open and resumed afterwards, as when the
        // user comes back to it.
        overview.pause();
        Activity notifications = Robolectric.buildActivity(NotificationsActivity.class, open).setup().get();
        ViewGroup rows = notifications.findViewById(R.id.notifications_list);
        assertEquals(2, rows.getChildCount());
        assertEquals("Dana entered an unsafe zone", ((TextView) rows.getChildAt(0).findViewById(R.id.notifications_list_item_message_text)).getText().toString());
        overview.resume();
        // Opening marks profile 11's notifications as read, so its icon is hidden on resume. The
        // second card's icon stays visible.
        assertEquals(View.GONE, cards.getChildAt(0).findViewById(R.id.family_overview_card_alerts_ImageView).getVisibility());
        assertEquals(View.VISIBLE, cards.getChildAt(1).findViewById(R.id.family_overview_card_alerts_ImageView).getVisibility());

        swipe(rows.getChildAt(0));
        // Undo right after the swipe cancels the delete. Seven seconds later both stored
        // notifications remain.
        notifications.findViewById(R.id.notifications_dialog_undo_FontedTextView).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(2, storedNotifications());

        // The second row is swiped with no undo. After seven seconds one notification is left in
        // storage and one row in the list.
        swipe(rows.getChildAt(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(1, storedNotifications());
        assertEquals(1, rows.getChildCount());
    }

    private static long storedNotifications() {
        // Counts the rows stored for profile 11 only.
        return android.database.DatabaseUtils.queryNumEntries(NotificationDbHelper.getInstance(RuntimeEnvironment.getApplication()).getDatabase(),
                "notifications_received_v3", "profile_id=?", new String[]{"11"});
    }

    /** A quick horizontal drag across the row. */
    private static void swipe(View row) {
        // Coordinates are in pixels: x moves from 10 to 300 in 40 ms while y shifts by 2.
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, 12, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 300, 12, 0));
        // One second of looper time lets the swipe's animation finish before the caller continues.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
