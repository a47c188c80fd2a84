/*
 * Drives the location history screen end to end under Robolectric and checks both its views and
 * the JSON requests the backend recorded. Each test calls open(), which reaches the screen through
 * the child dashboard's map tile and waits until the screen has made exactly one new
 * GetChildLocations request and filled its point strip. After that the tests click views, call the
 * stored map listeners and send touch events. The fields hold state the helpers share: the newest
 * activity, its GoogleMap, and every controller opened so far for the @After teardown. Most waits
 * pair waitFor with settle(), which runs the main looper two seconds ahead so that panel slides
 * and text fades finish before anything is checked.
 */
package com.ixrania.surfie;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import com.ixrania.surfie.activities.LocationHistoryActivity;
import com.ixrania.surfie.views.LocationHistoryPointView;
import com.poccadotapps.ixrania.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The location screen as the dashboard's map opens it: history per device, saving a place, and
 * location alerts, against the backend stand-in.
 */
public class LocationHistoryTest extends AppTestBase {

    /**
     * The screen opened last; each open() replaces it, so points(), text() and the other helpers
     * always read the newest screen.
     */
    private LocationHistoryActivity activity;
    /**
     * Set inside the getMapAsync callback in open(); tests read its markers, circles and stored
     * listener fields directly instead of touching the map view.
     */
    private GoogleMap map;
    /**
     * Holds every controller open() built, including a screen left running when a test opens a
     * second one, so the teardown reaches all of them.
     */
    private final List<ActivityController<LocationHistoryActivity>> opened = new ArrayList<>();

    /** Closes the screens, which stops their refresh timers. */
    @After
    public void closeScreens() {
        for (ActivityController<LocationHistoryActivity> screen : opened) {
            // Runs pause and stop before destroy, the same order in which a visible screen leaves.
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void historyShowsTheRecentPointsOfEachDeviceAndChoosingOneMovesTheMap() throws Exception {
        open("11");
        // Index 0 is the request made when the screen opened: the profile, a 24-hour window and a
        // limit of ten points.
        JsonObject sent = backend.requests("GetChildLocations").get(0);
        assertEquals("11", sent.get("profileId").getAsString());
        assertEquals(24, sent.get("hoursBack").getAsInt());
        assertEquals(10, sent.get("limit").getAsInt());
        // the phone's points of the last 24 hours, the latest first; saved places are named
        List<LocationHistoryPointView> points = points();
        // The strip has one view per returned point: eight here, which is under the limit of ten
        // that was sent.
        assertEquals(8, points.size());
        assertEquals("Home", placeText(points.get(0)));
        assertEquals("Here", placeText(points.get(1)));
        assertEquals("Home", placeText(points.get(7)));
        // the map grows from the dashboard's circle, then the panel and title fade in
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1f, activity.findViewById(R.id.location_history_fragment_content).getAlpha(), 0f);
        assertEquals("Where Dana has been", activity.getActionBar().getTitle().toString());
        // A single marker serves every point; choosing another point later moves this same Marker
        // instead of adding a new one, which is why one reference is checked after the choice.
        Marker marker = map.markers.get(0);
        assertEquals(1, map.markers.size());
        assertAt(32.0853, 34.7818, marker.getPosition());
        // The title starts with U+200E, the left-to-right mark, followed by the place name and its
        // last-seen time.
        assertTrue(marker.getTitle().startsWith("\u200EHome, last seen at "));
        assertAt(32.0853, 34.7818, map.getCameraPosition().target);
        assertEquals("12 Rothschild Blvd, Tel Aviv", text(R.id.location_scrolls_address_TextView));

        // Choosing point 2 moves both the camera and the marker there. The accuracy of 1500 metres
        // appears in two forms: as the snippet text "1.5 km" and as the radius of the circle.
        choose(points.get(2));
        assertAt(32.0741, 34.7922, map.getCameraPosition().target);
        assertAt(32.0741, 34.7922, marker.getPosition());
        assertTrue(marker.getTitle().contains("Here for 1:40 "));
        assertEquals("Accuracy: 1.5 km", marker.getSnippet());
        assertEquals(1500, map.circles.get(0).getRadius(), 0);
        assertEquals("132 Menachem Begin Rd, Tel Aviv", text(R.id.location_scrolls_address_TextView));
        // a click on the marker shows its window and keeps the point
        marker.hideInfoWindow();
        // True tells the map that the click was handled, so the map's default click handling does
        // not run. The info window that was hidden just before is shown again by the screen
        // itself.
        assertTrue(map.markerClickListener.onMarkerClick(marker));
        assertTrue(marker.isInfoWindowShown());

        // the strip scrolls and the pointer under the chosen point follows it
        View triangle = activity.findViewById(R.id.location_scrolls_triangle);
        float pointer = triangle.getTranslationX();
        activity.findViewById(R.id.location_scroll_scrollView).scrollTo(60, 0);
        // The pointer moves by the scroll distance: a translation of 100 becomes 40 after
        // scrolling 60 pixels, within half a pixel of rounding.
        assertEquals(pointer - 60, triangle.getTranslationX(), 0.5f);

        // the device picker: the tablet's points replace the phone's, and the choice is kept
        ListView devices = activity.findViewById(R.id.devicesList);
        assertEquals(2, devices.getAdapter().getCount());
        // Row 1 is the second device. Its id is stored under lastDeviceId, and the strip reloads
        // with that device's single point.
        devices.getChildAt(1).performClick();
        assertEquals("D-11-TABLET", PreferenceManager.getDefaultSharedPreferences(activity).getString("lastDeviceId", ""));
        assertEquals(1, points().size());
        assertAt(32.0880, 34.7815, map.getCameraPosition().target);
        assertEquals("Dana's Tablet", text(R.id.devicesHeader));

        // A fresh screen reads lastDeviceId, so the second device is still selected without
        // another click.
        open("11");
        assertEquals(1, points().size());
        assertEquals("Dana's Tablet", text(R.id.devicesHeader));
    }

    @Test
    public void aSavedPlaceNamesItsPointsOnTheNextLoadAndANamelessPlaceIsRefused() throws Exception {
        open("11");
        choose(points().get(2));
        // The save editor slides in over the strip and hides the save button; settle() lets that
        // slide finish before visibility is checked.
        activity.findViewById(R.id.location_scrolls_save_TextView).performClick();
        settle();
        assertTrue(activity.findViewById(R.id.save_location_save_changes_TextView).isShown());
        assertFalse(activity.findViewById(R.id.location_scrolls_save_TextView).isShown());
        EditText name = activity.findViewById(R.id.save_location_location_name_EditText);
        // the name suggested from the address
        assertEquals("132 Menachem Begin Rd", name.getText().toString());
        assertEquals("132 Menachem Begin Rd, Tel Aviv", text(R.id.save_location_address_name_TextView));

        name.setText("");
        // A cleared name is submitted and answered with the general error dialog. The editor stays
        // open, and the point list is not reloaded, so GetChildLocations is still at one request.
        activity.findViewById(R.id.save_location_save_changes_TextView).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(activity.getString(R.string.ErrorCodes_GENERAL_ERROR), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(activity.findViewById(R.id.save_location_save_changes_TextView).isShown());
        assertEquals(1, backend.requests("GetChildLocations").size());

        name.setText("Mall");
        ((SeekBar) activity.findViewById(R.id.save_location_location_borders_SeekBar)).setProgress(300);
        assertEquals("300m", text(R.id.save_location_distance_TextView));
        activity.findViewById(R.id.save_location_save_changes_TextView).performClick();
        // Waits for both the reload after the save and the new name on point 2, because the name
        // only appears through that reload.
        waitFor(() -> backend.requests("GetChildLocations").size() == 2 && "Mall".equals(placeText(points().get(2))));
        // The second recorded SetLocationName is the one sent for Mall. Its name and address
        // arrive URL-encoded Base64, which decoded() unwraps.
        JsonObject sent = backend.requests("SetLocationName").get(1);
        assertEquals("1001", sent.get("accountId").getAsString());
        assertEquals("Mall", decoded(sent, "name"));
        assertEquals("132 Menachem Begin Rd, Tel Aviv", decoded(sent, "address"));
        assertEquals(300, sent.get("radius").getAsInt());
        assertEquals(32.0741, sent.get("lat").getAsDouble(), 0);
        settle();
        // After the save, the editor slides away and the strip's save button is back.
        assertTrue(activity.findViewById(R.id.location_scrolls_save_TextView).isShown());
        // the place's radius does not reach the points around it
        assertEquals("Here", placeText(points().get(3)));
    }

    @Test
    public void alertsAreListedAddedSwitchedAndDeleted() throws Exception {
        open("11");
        // Starts with the one alert that already exists for this profile.
        ListView list = openAlerts();
        assertEquals(1, list.getCount());
        assertEquals("School", ((TextView) row(list, 0).findViewById(R.id.drawer_location_name)).getText().toString());

        // a new alert: a place on the map, its address from the stand-in, a name
        activity.findViewById(R.id.add_alert_entry).performClick();
        settle();
        assertTrue(activity.findViewById(R.id.location_alert_save).isShown());
        // A long press picks the place. Its address then arrives through a lookup, which is why
        // the check waits for it. The circle is drawn at the pressed spot with the default
        // 200-metre radius.
        map.mapLongClickListener.onMapLongClick(new LatLng(32.0951, 34.7741));
        waitFor(() -> "8 Ben Yehuda St, Tel Aviv".equals(text(R.id.alert_1_address)));
        assertAt(32.0951, 34.7741, map.circles.get(0).getCenter());
        assertEquals(200, map.circles.get(0).getRadius(), 0);
        EditText name = activity.findViewById(R.id.save_location_alert_name_EditText);
        name.setText("School");
        activity.findViewById(R.id.location_alert_save).performClick();
        // A name equal to an existing alert's name is refused on the spot with the duplicate-name
        // message; AddGeoFencing stays empty until the later wait sees one request.
        assertEquals(activity.getString(R.string.save_alert_location_duplicate_name_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        name.setText("Beach");
        activity.findViewById(R.id.location_alert_save).performClick();
        // Waits for three things: the request, a dialog that has a positive button, and the
        // dialog's save-result message. An earlier dialog would fail the message check.
        waitFor(() -> backend.requests("AddGeoFencing").size() == 1 && ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE) != null
                && activity.getString(R.string.location_alert_save_result_text).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        JsonObject added = backend.requests("AddGeoFencing").get(0);
        // Action 0 marks a new fence; the switch further down sends action 1 for the same request
        // name.
        assertEquals(0, added.get("action").getAsInt());
        assertEquals("Beach", decoded(added, "name"));
        assertEquals("8 Ben Yehuda St, Tel Aviv", decoded(added, "address"));
        assertEquals(200, added.get("radius").getAsInt());
        assertEquals(7, added.getAsJsonArray("days").size());
        // Confirming the result dialog returns to the options panel that holds the set-alarm
        // entry.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(activity.findViewById(R.id.location_history_dialog_set_alarm_for_location).isShown());

        list = openAlerts();
        assertEquals(2, list.getCount());
        View beach = row(list, 1);
        assertEquals("Beach", ((TextView) beach.findViewById(R.id.drawer_location_name)).getText().toString());

        // switched off
        SeekBar onOff = beach.findViewById(R.id.drawer_location_on);
        // A single ACTION_DOWN at (10, 10), inside the bar, is enough to flip the switch. The
        // request that follows identifies the fence by its id, 2, and sends status 0 for off.
        long now = SystemClock.uptimeMillis();
        onOff.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        waitFor(() -> backend.requests("AddGeoFencing").size() == 2);
        JsonObject switched = backend.requests("AddGeoFencing").get(1);
        assertEquals(1, switched.get("action").getAsInt());
        assertEquals(2, switched.get("fenceId").getAsInt());
        assertEquals(0, switched.get("status").getAsInt());
        // The status update must finish before the delete, because the screen tracks one update at
        // a time.
        waitFor(() -> !activity.isAlertStatusUpdateInProgress());

        // deleted after the parent confirms
        row(list, 0).findViewById(R.id.drawer_location_delete).performClick();
        assertEquals(activity.getString(R.string.delete_alert_location_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        final ListView shown = list;
        waitFor(() -> shown.getAdapter().getCount() == 1);
        assertEquals(1, backend.requests("DeleteGeoFencing").get(0).get("fenceId").getAsInt());

        // Back closes the list. Reopening it loads the alerts again from the backend, so the
        // remaining alert and its off state come from the server and not from the old rows.
        activity.onBackPressed();
        settle();
        list = openAlerts();
        assertEquals(1, list.getCount());
        assertEquals("Beach", ((TextView) row(list, 0).findViewById(R.id.drawer_location_name)).getText().toString());
        assertEquals(0, ((SeekBar) row(list, 0).findViewById(R.id.drawer_location_on)).getProgress());
    }

    @Test
    public void withoutAlertsTheEditorOpensANamelessAlertIsNotSentAndADraggedMarkerIsSaved() throws Exception {
        // Profile 12 has no alerts, so the list request comes back empty and the screen opens the
        // editor instead of the list.
        open("12");
        activity.findViewById(R.id.location_more_options_ImageButton).performClick();
        activity.findViewById(R.id.location_history_dialog_set_alarm_for_location).performClick();
        // without alerts the answer opens the editor
        waitFor(() -> {
            settle();
            return activity.findViewById(R.id.location_alert_save).isShown();
        });
        assertTrue(activity.findViewById(R.id.location_alert_save).isShown());
        // the chosen point is the place: its address, a circle of the default radius
        assertEquals("3 Herzl St, Tel Aviv", text(R.id.alert_1_address));
        assertAt(32.0794, 34.7806, map.circles.get(0).getCenter());
        // Without a name the save is refused locally with the no-name message, and nothing is
        // sent.
        activity.findViewById(R.id.location_alert_save).performClick();
        assertEquals(activity.getString(R.string.save_alert_location_no_name_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(0, backend.requests("AddGeoFencing").size());
        // a marker dragged from the chosen point is what is saved
        Marker marker = map.markers.get(map.markers.size() - 1);
        marker.setPosition(new LatLng(32.0951, 34.7741));
        // Moving the marker and then calling the drag-end listener matches how a real drag ends.
        // The screen looks up the new address, and the coordinates it saves are the marker's
        // position.
        map.markerDragListener.onMarkerDragEnd(marker);
        waitFor(() -> "8 Ben Yehuda St, Tel Aviv".equals(text(R.id.alert_1_address)));
        ((EditText) activity.findViewById(R.id.save_location_alert_name_EditText)).setText("Beach");
        activity.findViewById(R.id.location_alert_save).performClick();
        waitFor(() -> backend.requests("AddGeoFencing").size() == 1);
        JsonObject added = backend.requests("AddGeoFencing").get(0);
        assertEquals(32.0951, added.get("lat").getAsDouble(), 1e-9);
        assertEquals(34.7741, added.get("lon").getAsDouble(), 1e-9);
    }

    @Test
    public void aRememberedDeviceThatIsGoneFallsBackToTheFirstDevice() throws Exception {
        // The remembered device is set before the screen opens. Because it is not among the
        // profile's devices, the screen selects the first device and loads its eight points.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("lastDeviceId", "D-OLD").commit();
        open("11");
        assertEquals(8, points().size());
        assertEquals("Dana's Phone", text(R.id.devicesHeader));
    }

    @Test
    public void backGoesFromAPanelToTheHistoryAndFromTheHistoryOut() throws Exception {
        open("12");
        activity.findViewById(R.id.location_more_options_ImageButton).performClick();
        settle();
        assertTrue(activity.findViewById(R.id.location_history_dialog_name_location).isShown());
        // The first back press closes the options panel and returns to the strip; only the second
        // back press finishes the screen.
        activity.onBackPressed();
        settle();
        assertTrue(activity.findViewById(R.id.location_scrolls_save_TextView).isShown());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        settle();
        assertTrue(activity.isFinishing());
    }

    /**
     * Signs in (once), opens the child's dashboard from the family overview's card, and taps the
     * dashboard's map, which opens the location screen. Waits for the points.
     */
    private void open(String profileId) throws Exception {
        // tapChildCard supplies the intent the family overview's card would send; setup() takes
        // the dashboard through create, start and resume.
        Activity dashboard = Robolectric.buildActivity(com.ixrania.surfie.activities.ChildDashboardActivity.class, tapChildCard(profileId)).setup().get();
        dashboard.findViewById(R.id.dashboard_top_locationLayout).performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        // Counted before the screen is built, so the wait needs one request from this screen and
        // is not satisfied by a request an earlier screen made.
        int requests = backend.requests("GetChildLocations").size();
        ActivityController<LocationHistoryActivity> screen = Robolectric.buildActivity(LocationHistoryActivity.class, intent).setup();
        opened.add(screen);
        activity = screen.get();
        ((MapView) activity.findViewById(R.id.location_history_MapView)).getMapAsync(m -> map = m);
        // Waits for three things: the map callback, the screen's single GetChildLocations, and a
        // filled strip. The strip is filled only after the response has been handled.
        waitFor(() -> map != null && backend.requests("GetChildLocations").size() == requests + 1 && !points().isEmpty());
        settle();
    }

    private ListView openAlerts() {
        // Counted first, so the wait below needs a fresh alert list request from this opening.
        int requests = backend.requests("GetChildLocationsAlerts").size();
        activity.findViewById(R.id.location_more_options_ImageButton).performClick();
        activity.findViewById(R.id.location_history_dialog_set_alarm_for_location).performClick();
        // settle() runs inside the loop because the list panel only slides in after the response
        // arrives; the list can be null until its panel has been inflated.
        waitFor(() -> {
            settle();
            ListView list = activity.findViewById(R.id.locationsAlertList);
            return backend.requests("GetChildLocationsAlerts").size() == requests + 1 && list != null && list.isShown();
        });
        return activity.findViewById(R.id.locationsAlertList);
    }

    /**
     * Casts each child of the strip, so it relies on the strip holding nothing but point views.
     */
    private List<LocationHistoryPointView> points() {
        ViewGroup strip = activity.findViewById(R.id.location_scroll_view_content_layout);
        List<LocationHistoryPointView> points = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            points.add((LocationHistoryPointView) strip.getChildAt(i));
        }
        return points;
    }

    private void choose(LocationHistoryPointView point) {
        // The transparent circle over each point is the view that takes the click.
        point.findViewById(R.id.location_history_point_circle_transparent_marker_ImageView).performClick();
        settle();
    }

    private static String placeText(LocationHistoryPointView point) {
        return ((TextView) point.findViewById(R.id.location_history_point_place_TextView)).getText().toString();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View row(ListView list, int position) {
        // getChildAt counts visible rows, so a position only works while every row is on screen. A
        // missing row fails here with a clear assertion.
        View row = list.getChildAt(position);
        assertNotNull(row);
        return row;
    }

    private static void assertAt(double lat, double lon, LatLng at) {
        // A tolerance of 1e-9 degrees lets only floating-point noise through, so the coordinates
        // must be the ones sent or shown.
        assertEquals(lat, at.latitude, 1e-9);
        assertEquals(lon, at.longitude, 1e-9);
    }

    private static String decoded(JsonObject request, String key) throws Exception {
        // Unwraps in the reverse order of sending: URL decoding, then Base64, then UTF-8. For
        // example, "TWFsbA%3D%3D" becomes "TWFsbA==" and then "Mall".
        String base64 = java.net.URLDecoder.decode(request.get(key).getAsString(), "utf-8");
        return new String(Base64.decode(base64, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /** Lets the panels' slides and the texts' fades end. */
    private static void settle() {
        // Two seconds of main-looper time, enough for the slides and fades; tests that need longer
        // call idleFor themselves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The maps clip to their circle: the header's fits a wide view, and a second reveal grows again from the item. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void roundMapsClipToTheirCircle() {
        com.ixrania.surfie.views.RoundMapView round = new com.ixrania.surfie.views.RoundMapView(RuntimeEnvironment.getApplication());
        // In a 200 by 100 view the circle fits the shorter side: its centre is at (100, 50) with
        // radius 50. So the centre pixel is red, and (10, 50), 90 pixels from the centre, is
        // clipped.
        android.graphics.Bitmap shown = drawn(round, 200, 100);
        assertEquals(android.graphics.Color.RED, shown.getPixel(100, 50));
        assertFalse(android.graphics.Color.RED == shown.getPixel(10, 50));

        com.ixrania.surfie.views.ExpandingRoundMapView reveal = new com.ixrania.surfie.views.ExpandingRoundMapView(RuntimeEnvironment.getApplication());
        // The reveal starts from a 200 by 200 box at the origin, the item that the map grows from.
        reveal.initMap(0, 0, 200, 200);
        drawn(reveal, 300, 300);
        reveal.startAnimation();
        settle();
        drawn(reveal, 300, 300);
        reveal.endAnimation();
        settle();
        // The second reveal is checked after idle() runs only tasks that are due, without moving
        // time. The clip is therefore back at the item's circle: (10, 10) lies inside it, and
        // (250, 250) is still outside.
        reveal.startAnimation();
        shadowOf(Looper.getMainLooper()).idle();
        shown = drawn(reveal, 300, 300);
        assertEquals(android.graphics.Color.RED, shown.getPixel(10, 10));
        assertFalse(android.graphics.Color.RED == shown.getPixel(250, 250));
    }

    private static android.graphics.Bitmap drawn(ViewGroup map, int width, int height) {
        // A red child is added only once, so repeated draws paint the same content and any pixel
        // that is not red shows the clip.
        if (map.getChildCount() == 0) {
            View content = new View(map.getContext());
            content.setBackgroundColor(android.graphics.Color.RED);
            map.addView(content);
        }
        // Exact measure specs and a layout at the origin give the view the requested size before
        // it draws into the bitmap.
        map.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        map.layout(0, 0, width, height);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
        map.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void aSwitchWaitsForItsSaveAndAFailedDeleteLeavesItAsItIs() throws Exception {
        open("11");
        ListView list = openAlerts();
        SeekBar onOff = row(list, 0).findViewById(R.id.drawer_location_on);
        // the save is held back until the slide is over; a second touch then sends none
        com.android.volley.RequestQueue queue = com.ixrania.surfie.comm.Communicator.getInstance(activity).getRequestQueue();
        // With the request queue stopped, the first save stays pending. The second touch arrives
        // while that save is still in progress, and the check confirms it adds no request.
        queue.stop();
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0);
        onOff.dispatchTouchEvent(down);
        settle();
        onOff.dispatchTouchEvent(down);
        queue.start();
        waitFor(() -> !activity.isAlertStatusUpdateInProgress());
        // Only one AddGeoFencing is sent, so the second touch neither queued a request nor ran
        // once the queue restarted.
        assertEquals(1, backend.requests("AddGeoFencing").size());

        int shown = onOff.getProgress();
        // With the backend stopped the delete fails, and the switch must keep the position it
        // showed before.
        backend.stop();
        row(list, 0).findViewById(R.id.drawer_location_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !activity.isAlertStatusUpdateInProgress());
        assertEquals(shown, onOff.getProgress());
    }
}
