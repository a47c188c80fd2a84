package com.ixrania.surfie;

import android.app.Activity;
import android.os.Looper;

import com.ixrania.surfie.server.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a device would (its manifest's Application, then its screens) against the backend
 * stand-in, and resets the app's singletons after each test, as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class, shadows = {SimulatedSleep.class, WrappingViewAnimator.class, DecodingMediaStoreImages.class}, instrumentedPackages = "com.ixrania.surfie")
public abstract class AppTestBase {

    // Holds every retired singleton for the rest of the run; it grows by five entries per test.
    private static final java.util.List<Object> RETIRED = new java.util.ArrayList<>();

    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend();
    }

    @After
    public void stopAll() throws Exception {
        // The backend stops first, so requests still pending no longer reach it.
        backend.stop();
        Object authentication = staticField("com.ixrania.surfie.utils.Authentication", "mAuthenticationInstance");
        if (authentication != null) {
            Thread thread = (Thread) field(authentication, "mGetTokenThread");
            // The token is cleared before the thread is interrupted, so the thread does not carry
            // into the next test.
            setField(authentication, "mGetTokenThreadToken", null);
            if (thread != null) {
                thread.interrupt();
            }
        }
        Object communicator = staticField("com.ixrania.surfie.comm.Communicator", "sInstance");
        if (communicator != null) {
            ((com.ixrania.surfie.comm.Communicator) communicator).getRequestQueue().stop();
        }
        for (String[] singleton : new String[][]{{"com.ixrania.surfie.utils.Authentication", "mAuthenticationInstance"},
                {"com.ixrania.surfie.comm.Communicator", "sInstance"}, {"com.ixrania.surfie.flow.IxraniaAccountManager", "sInstance"},
                {"com.ixrania.surfie.db.ChildDataDbHelper", "sInstance"}, {"com.ixrania.surfie.db.NotificationDbHelper", "sInstance"}}) {
            // Every listed field must exist, or teardown throws.
            Field f = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            f.setAccessible(true);
            // kept reachable: a database helper's finalizer closes the static connection, which by
            // then belongs to a later test
            RETIRED.add(f.get(null));
            // The next getInstance builds a fresh instance, as in a new process.
            f.set(null, null);
        }
        // FileProvider keeps the storage roots it resolved, which are per test here
        ((java.util.Map<?, ?>) staticField("androidx.core.content.FileProvider", "sCache")).clear();
        // Segment keeps its clients in statics; a new process starts without them
        ((java.util.List<?>) staticField("com.segment.analytics.Analytics", "INSTANCES")).clear();
        Field segment = Class.forName("com.segment.analytics.Analytics").getDeclaredField("singleton");
        segment.setAccessible(true);
        // Cleared together with INSTANCES, so no client survives into the next test.
        segment.set(null, null);
    }

    /** Starts the launcher activity from the manifest, as the home screen does. */
    protected Activity launch() {
        // Null if the manifest declares no launcher activity; then getComponent throws.
        android.content.Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(launcher, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Signs the seeded parent in through the sign-in screen, starts the token service the app asks
     * for and waits for the session token; returns the sign-in screen (finished).
     */
    protected Activity signIn() {
        Activity signIn = Robolectric.buildActivity(com.ixrania.surfie.activities.SignInActivity.class).setup().get();
        ((android.widget.EditText) signIn.findViewById(com.poccadotapps.ixrania.R.id.sign_in_account)).setText("parent@example.com");
        ((android.widget.EditText) signIn.findViewById(com.poccadotapps.ixrania.R.id.sign_in_password)).setText("secret1");
        signIn.findViewById(com.poccadotapps.ixrania.R.id.sign_in_button).performClick();
        // The sign-in screen finishes only once the sign-in has succeeded.
        waitFor(signIn::isFinishing);
        // The app asks for the token service; nothing starts it unless this call does.
        startRequestedServices();
        waitFor(() -> !com.ixrania.surfie.flow.IxraniaAccountManager.getInstance().getToken().isEmpty());
        return signIn;
    }

    /**
     * Signs in and opens the family overview the sign-in leads to; waits for the children's cards
     * and until both children's notifications are stored (each seeded child has some).
     */
    protected org.robolectric.android.controller.ActivityController<com.ixrania.surfie.activities.FamilyOverviewActivity> familyOverview() {
        // Takes the sign-in screen's next activity, the family overview, from its queue.
        android.content.Intent next = shadowOf(signIn()).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<com.ixrania.surfie.activities.FamilyOverviewActivity> overview =
                Robolectric.buildActivity(com.ixrania.surfie.activities.FamilyOverviewActivity.class, next).setup();
        android.view.ViewGroup cards = overview.get().findViewById(com.poccadotapps.ixrania.R.id.family_overview_cards);
        android.database.sqlite.SQLiteDatabase notifications =
                com.ixrania.surfie.db.NotificationDbHelper.getInstance(RuntimeEnvironment.getApplication()).getDatabase();
        // Two seeded children: two cards, and notifications stored for two distinct profiles.
        waitFor(() -> cards.getChildCount() == 2
                && android.database.DatabaseUtils.longForQuery(notifications, "SELECT COUNT(DISTINCT profile_id) FROM notifications_received_v3", null) == 2);
        return overview;
    }

    /**
     * Opens the family form from the family overview's drawer, through its children page: item 0
     * adds a child, item 1 a shared device. Returns the form's view.
     */
    protected android.view.View openFamilyDeviceForm(com.ixrania.surfie.activities.FamilyOverviewActivity overview, int item) {
        overview.findViewById(com.poccadotapps.ixrania.R.id.drawer_family_overview_child_profiles_settings).performClick();
        android.widget.ExpandableListView items = overview.findViewById(com.poccadotapps.ixrania.R.id.family_overview_drawer_expandable_list);
        // The children page lists two items.
        waitFor(() -> items.getChildCount() == 2);
        items.performItemClick(items.getChildAt(item), item, items.getItemIdAtPosition(item));
        android.view.ViewGroup container = overview.findViewById(com.poccadotapps.ixrania.R.id.family_overview_form_container);
        // Waits until the chosen form is in the container; the form is its only child.
        waitFor(() -> container.getChildCount() == 1);
        return container.getChildAt(0);
    }

    /** Chooses an entry of one of the form's spinners, as a tap in its list does. */
    protected static void choose(android.view.View form, int spinnerId, int position) {
        ((android.widget.Spinner) form.findViewById(spinnerId).findViewById(com.poccadotapps.ixrania.R.id.spinner)).setSelection(position);
        // Runs the looper once, so the selection's callbacks are handled before returning.
        waitFor(() -> true);
    }

    private org.robolectric.android.controller.ActivityController<com.ixrania.surfie.activities.FamilyOverviewActivity> mOverview;

    /**
     * Taps the child's card on the family overview (signing in first, once) and returns the intent
     * it starts: the child's dashboard.
     */
    protected android.content.Intent tapChildCard(String profileId) {
        // Signs in only on the first call; later calls reuse the same overview.
        if (mOverview == null) {
            mOverview = familyOverview();
        } else {
            // back on the family overview from the screen the last tap opened
            mOverview.pause().resume();
        }
        java.util.List<com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity> children =
                com.ixrania.surfie.db.ChildDataDbHelper.getInstance(RuntimeEnvironment.getApplication()).getChildren();
        int index = 0;
        // Cards follow the stored children's order. An unknown profileId runs past the end and
        // throws IndexOutOfBoundsException.
        while (!children.get(index).getProfileId().equals(profileId)) {
            index++;
        }
        ((android.view.ViewGroup) mOverview.get().findViewById(com.poccadotapps.ixrania.R.id.family_overview_cards)).getChildAt(index).performClick();
        // This takes the intent off the queue; it is null if the tap started nothing.
        return shadowOf(mOverview.get()).getNextStartedActivity();
    }

    /** The family overview that tapChildCard taps on. */
    protected org.robolectric.android.controller.ActivityController<com.ixrania.surfie.activities.FamilyOverviewActivity> overview() {
        return mOverview;
    }

    /** Starts the services the app asked for, as the system does. */
    protected static void startRequestedServices() {
        android.content.Intent intent;
        // Drains the queue: each requested service is created and started with startId 1.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends android.app.Service> service = (Class<? extends android.app.Service>) Class.forName(intent.getComponent().getClassName());
                Robolectric.buildService(service, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the main looper (where Volley delivers) until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        // 750 rounds of at least 20 ms each: about 15 seconds before the wait fails.
        for (int round = 0; round < 750; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out waiting");
    }

    protected static Object staticField(String className, String name) throws Exception {
        Field f = Class.forName(className).getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    protected static Object field(Object target, String name) throws Exception {
        // Looks only at the runtime class's own fields; a field declared in a superclass throws
        // NoSuchFieldException.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    protected static void setField(Object target, String name, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }
}
