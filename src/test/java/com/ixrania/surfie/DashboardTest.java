/*
 * Opens a child's dashboard the way a family overview card opens it, then checks what each part
 * shows and what it sends to the backend. Profile 11 has full web and mobile activity. Profile 12
 * has mobile data but no web activity. Every tab check goes through showTab: it taps the tab,
 * waits until that tab's fetch is answered, and returns the texts the tab content shows.
 * backend.requests then gives the fields each call sent, in order. The mobile tests follow taps
 * from app rows into the app dialog, the settings screen, the see-more links and the upgrade
 * dialog. The last test builds the header and web views directly from JSON.
 */
package com.ixrania.surfie;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.gms.maps.GoogleMap;
import com.google.gson.JsonObject;
import com.ixrania.surfie.activities.ChildDashboardActivity;
import com.ixrania.surfie.activities.SettingsActivity;
import com.ixrania.surfie.utils.TimeUtil;
import com.ixrania.surfie.views.mobile.MobileAppDialogView;
import com.poccadotapps.ixrania.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The child's dashboard, opened as the family overview's card opens it, on the backend stand-in.
 */
public class DashboardTest extends DashboardTestBase {

    @Test
    public void headerShowsTheChildAndMarksTheLastLocation() throws Exception {
        ChildDashboardActivity dashboard = open("11");
        assertEquals("Dana", text(dashboard, R.id.dashboard_top_user_name));
        assertEquals("Watching videos", text(dashboard, R.id.dashboard_top_user_status));
        assertTrue(((android.widget.ImageView) dashboard.findViewById(R.id.dashboard_top_user_photo)).getDrawable() != null);
        // getMapAsync answers through a callback, so the map is caught in a one-element array the
        // lambda can write to, and waitFor polls until it is set.
        GoogleMap[] map = new GoogleMap[1];
        ((com.google.android.gms.maps.MapView) dashboard.findViewById(R.id.dashboard_top_map)).getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null);
        // Exactly one marker for the last location. Its latitude is checked on the marker and its
        // longitude on the camera target, each within 1e-9 degrees.
        assertEquals(1, map[0].markers.size());
        assertEquals(32.0853, map[0].markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(34.7818, map[0].getCameraPosition().target.longitude, 1e-9);
    }

    @Test
    public void webTabShowsSitesBlockedItemsTimeAndComparisons() throws Exception {
        ChildDashboardActivity dashboard = open("11");
        List<String> texts = showTab(dashboard, R.id.dashboard_tab_web, "GetChildWebActivity");
        // The web fetch for profile 11 asks for the last 24 hours of activity.
        JsonObject sent = backend.requests("GetChildWebActivity").get(0);
        assertEquals("11", sent.get("profileId").getAsString());
        assertEquals(24, sent.get("hoursBack").getAsInt());
        // The expected end time uses the same TimeUtil pattern the app formats with, so it matches
        // in whatever time zone the test runs. AM and PM are lower-cased to match the sentence the
        // tab shows.
        String ended = "Dana's surfing time ended at " + TimeUtil.getDateString(1715695500000L, "hh:mm a").replace("PM", "pm").replace("AM", "am");
        for (String expected : new String[]{"Blocked surfing times", "Time on the web", "1 hour 30 minutes", "Most visited sites", "Wikipedia",
                "Blocked sites", "Blocked category", "Web use compared", "Education", "40m"}) {
            // Each expected text must equal a whole entry in the list, not just appear inside one.
            // The failure message prints everything the tab showed.
            assertTrue(expected + " in " + texts, texts.contains(expected));
        }
        // The used-up notice and its end time form a single text, split by a newline.
        assertTrue(texts.toString(), texts.contains("Dana used up the surfing time\n" + ended));

        ChildDashboardActivity tom = open("12");
        texts = showTab(tom, R.id.dashboard_tab_web, "GetChildWebActivity");
        // Profile 12 has no web activity, so the tab ends with the empty-state text. Only its
        // start is matched, because more text may follow in the same view.
        assertTrue(texts.toString(), texts.get(texts.size() - 1).startsWith("No web activity yet\n\nTom has not surfed the web yet."));
    }

    @Test
    public void mobileTabAppDialogBlocksTheAppAndTheNextFetchShowsIt() throws Exception {
        ChildDashboardActivity dashboard = open("11");
        List<String> texts = showTab(dashboard, R.id.dashboard_tab_mobile, "GetChildMobileActivity");
        assertTrue(texts.toString(), texts.containsAll(List.of("Most used apps", "Video Player", "1:00 hours", "Chat", "Blocked apps", "Shooter", "09:10")));
        // Before any block, no row carries the Blocked now label.
        assertFalse(texts.contains("Blocked now"));

        // Tapping the row itself, not its more button, opens the app dialog.
        row(dashboard, "Chat").performClick();
        // The dialog's content can hold a stack of app cards. views walks depth first, parents
        // before children, so the loop ends on the last card found, the one drawn in front.
        ViewGroup stack = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        MobileAppDialogView front = null;
        for (View card : views(stack, MobileAppDialogView.class)) {
            front = (MobileAppDialogView) card;
        }
        assertEquals("Chat", text(front.findViewById(R.id.app), R.id.top_text));
        assertTrue(front.findViewById(R.id.block_button).isShown());
        front.findViewById(R.id.block_button).performClick();
        // The block goes to the backend first, and the confirming alert appears only once it
        // answers, so the test waits for the alert.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("The app is blocked.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        JsonObject sent = backend.requests("SetAppSettings").get(0);
        // Blocking Chat sends app id 302 with action 2, under profile 11 and account 1001.
        assertEquals(302, sent.get("appId").getAsInt());
        assertEquals(2, sent.get("action").getAsInt());
        assertEquals("11", sent.get("profileId").getAsString());
        assertEquals("1001", sent.get("accountId").getAsString());

        // Showing the tab again fetches anew, so the result of the block is visible.
        texts = showTab(dashboard, R.id.dashboard_tab_mobile, "GetChildMobileActivity");
        assertTrue(texts.toString(), texts.contains("Blocked now"));
        // lastIndexOf is used because Chat can still appear in the most-used list. Its last
        // appearance must come after the Blocked apps heading.
        assertTrue(texts.toString(), texts.lastIndexOf("Chat") > texts.indexOf("Blocked apps"));
    }

    @Test
    public void appRowMoreSetsATimeLimitAndAllowsABlockedApp() throws Exception {
        ChildDashboardActivity dashboard = open("11");
        showTab(dashboard, R.id.dashboard_tab_mobile, "GetChildMobileActivity");
        // The more button on an app row starts SettingsActivity. It passes the app id as the
        // string "301", while the backend later receives it as an int.
        row(dashboard, "Video Player").findViewById(R.id.imageViewMoreHoriz).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("301", next.getStringExtra("appId"));
        // Robolectric only records the started intent, so the settings screen is built here from
        // that intent.
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();

        // Saving with an empty limit only shows a prompt and sends nothing. That is why exactly
        // one SetAppSettings request is expected below.
        settings.findViewById(R.id.settings_save_time_limit).performClick();
        assertEquals("Please enter the limit in minutes", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ((EditText) settings.findViewById(R.id.settings_time_limit)).setText("45");
        settings.findViewById(R.id.settings_save_time_limit).performClick();
        // The Saved alert appears once the backend has answered the save.
        waitFor(() -> "Saved".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        JsonObject sent = backend.requests("SetAppSettings").get(0);
        assertEquals(1, backend.requests("SetAppSettings").size());
        // A time limit goes out as action 3, with 45 minutes in usageLimit, for app 301.
        assertEquals(3, sent.get("action").getAsInt());
        assertEquals(45, sent.get("usageLimit").getAsInt());
        assertEquals(301, sent.get("appId").getAsInt());

        List<String> texts = showTab(dashboard, R.id.dashboard_tab_mobile, "GetChildMobileActivity");
        assertTrue(texts.toString(), texts.contains("Time limit set"));

        // an app listed only as blocked, allowed from its settings, joins the allowed apps
        android.app.AlertDialog limitSaved = ShadowAlertDialog.getLatestAlertDialog();
        // Shooter appears only under Blocked apps. Its more button opens its own settings screen,
        // built from the next started intent.
        row(dashboard, "Shooter").findViewById(R.id.imageViewMoreHoriz).performClick();
        settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.settings_allow).performClick();
        // Both saves end in a Saved alert, so the wait also requires a dialog other than the one
        // kept from the limit save.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != limitSaved
                && "Saved".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // The allow is the second SetAppSettings request, sent for Shooter's app id 311.
        assertEquals(311, backend.requests("SetAppSettings").get(1).get("appId").getAsInt());
        texts = showTab(dashboard, R.id.dashboard_tab_mobile, "GetChildMobileActivity");
        // After the refetch Shooter is still listed, and the tab no longer shows a Blocked apps
        // heading.
        assertTrue(texts.toString(), texts.contains("Shooter") && !texts.contains("Blocked apps"));
    }

    @Test
    public void eachSeeMoreButtonOpensItsOwnLink() throws Exception {
        ChildDashboardActivity tom = open("12");
        showTab(tom, R.id.dashboard_tab_mobile, "GetChildMobileActivity");
        List<View> buttons = new java.util.ArrayList<>();
        // views returns every Button in the tab content in layout order. Only those with the
        // see-more id are kept, so the first and second clicks follow that order.
        for (View button : views(tom.findViewById(R.id.dashboard_tab_content), android.widget.Button.class)) {
            if (button.getId() == R.id.see_more_button) {
                buttons.add(button);
            }
        }
        // Profile 12's mobile tab has exactly two see-more buttons.
        assertEquals(2, buttons.size());
        buttons.get(0).performClick();
        // getNextStartedActivity removes the intent it returns, so each click is checked against
        // its own intent.
        assertEquals("http://apps.example/violations", shadowOf(tom).getNextStartedActivity().getDataString());
        buttons.get(1).performClick();
        assertEquals("http://apps.example/more", shadowOf(tom).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutTheUpgradeAnAppGetsTheUpgradeDialog() throws Exception {
        ChildDashboardActivity tom = open("12");
        showTab(tom, R.id.dashboard_tab_mobile, "GetChildMobileActivity");
        View drawing = row(tom, "Drawing");
        drawing.findViewById(R.id.imageViewMoreHoriz).performClick();
        // text is given the title view itself. findViewById returns a view when its own id
        // matches, so this reads the title directly.
        assertEquals("Upgrade needed", text(ShadowDialog.getLatestDialog().findViewById(R.id.error_dialog_title), R.id.error_dialog_title));
        ShadowDialog.getLatestDialog().dismiss();
        drawing.performClick();
        assertEquals("Upgrade needed", text(ShadowDialog.getLatestDialog().findViewById(R.id.error_dialog_title), R.id.error_dialog_title));
        // Neither the more button nor the row tap started an activity. Without the upgrade, the
        // settings screen never opens.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aTapOnARowClicksItAndASidewaysFlingShowsTheNextTab() throws Exception {
        ChildDashboardActivity dashboard = open("11");
        showTab(dashboard, R.id.dashboard_tab_mobile, "GetChildMobileActivity");
        View chat = row(dashboard, "Chat");
        long start = android.os.SystemClock.uptimeMillis();
        // MotionEvent coordinates are in pixels. Scaling dp by the density keeps the tap point and
        // fling distance the same in dp at any screen density.
        float dp = dashboard.getResources().getDisplayMetrics().density;
        // Down and up at the same point 50 ms apart make a tap, which clicks the row and opens the
        // app dialog.
        chat.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 100 * dp, 20 * dp, 0));
        chat.dispatchTouchEvent(MotionEvent.obtain(start, start + 50, MotionEvent.ACTION_UP, 100 * dp, 20 * dp, 0));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // A fling: x drops from 250 dp to 50 dp within 20 ms while y drifts only 4 dp. That
        // leftward swipe moves the dashboard from the mobile tab to the web tab.
        chat.dispatchTouchEvent(MotionEvent.obtain(start, start + 100, MotionEvent.ACTION_DOWN, 250 * dp, 20 * dp, 0));
        chat.dispatchTouchEvent(MotionEvent.obtain(start, start + 110, MotionEvent.ACTION_MOVE, 150 * dp, 22 * dp, 0));
        chat.dispatchTouchEvent(MotionEvent.obtain(start, start + 120, MotionEvent.ACTION_UP, 50 * dp, 24 * dp, 0));
        assertTrue(dashboard.findViewById(R.id.dashboard_tab_web).isSelected());
        // Selecting the web tab by fling also starts its fetch, just as tapping the tab does.
        waitFor(() -> !backend.requests("GetChildWebActivity").isEmpty());
    }

    @Test
    public void headerMarksNoChildWithoutALocationOrSharingAndAWebTabOfTimeAloneShowsIt() throws Exception {
        ChildDashboardActivity dashboard = open("11");
        // The app's own Gson reads these payloads, so field names map as they do for real
        // responses. Gson also accepts the unquoted names and single-quoted strings used here.
        com.google.gson.Gson gson = com.ixrania.surfie.comm.requests.BaseGsonRequest.createGson();
        // The first child has no childLocation. The second has one, but its installStatus of 3
        // still leaves the map without a marker.
        for (String child : new String[]{"{name:'Ann',gender:2,installStatus:4}", "{name:'Ann',gender:2,installStatus:3,childLocation:{lat:32,lon:34}}"}) {
            com.ixrania.surfie.views.ChildDashboardTopView top = new com.ixrania.surfie.views.ChildDashboardTopView(dashboard, null);
            top.setData(gson.fromJson(child, com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity.class));
            GoogleMap[] map = new GoogleMap[1];
            top.getMapView().getMapAsync(m -> map[0] = m);
            waitFor(() -> map[0] != null);
            assertTrue(child, map[0].markers.isEmpty());
        }
        com.ixrania.surfie.views.web.WebView web = new com.ixrania.surfie.views.web.WebView(dashboard);
        // A used time of 600 is shown as 10 minutes, even though order lists a single entry.
        web.setData(gson.fromJson("{order:[3],totalTime:{used:600}}", com.ixrania.surfie.comm.responseentities.ChildMobileWebActivityResponseEntity.class));
        assertTrue(StartApp.texts(web).toString(), StartApp.texts(web).containsAll(List.of("Time on the web", "10 minutes")));
    }
}
