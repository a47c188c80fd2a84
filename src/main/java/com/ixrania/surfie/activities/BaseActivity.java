package com.ixrania.surfie.activities;

import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.FragmentActivity;

import com.ixrania.surfie.flow.BrandFlowData;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.interfaces.IAccountManager;
import com.ixrania.surfie.utils.GoogleAnalyticsUtils;
import com.ixrania.surfie.utils.IxraNiaApplication;

/**
 * Base of the app's screens: access to the application and the tag of the screen's requests. It
 * also notices the app going to the background (no screen resumed within the application's
 * transition time) and, when a signed-in user comes back after longer than the timeout threshold,
 * asks for the sign-in again.
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * Key for the time the app went to the background, in milliseconds from
     * System.currentTimeMillis().
     */
    private static final String TIMEOUT_LAST_SEEN = "com.poccadotapps.ixrania.TIMEOUT_LAST_SEEN";

    /**
     * Told when the app has gone to the background.
     */
    public interface WentToBGListener {
        void wentToBG();
    }

    @Override
    protected void onResume() {
        super.onResume();
        IxraNiaApplication application = getIxraNiaApplication();
        // Read before the timer is stopped: it tells whether the timer fired while no screen was
        // resumed.
        boolean cameBack = application.wasInBG();
        application.stopActivityTransitionTimer();
        SharedPreferences preferences = application.getIxraNiaSharedPrefrences();
        IAccountManager accountManager = IxraniaAccountManager.getInstance();
        // Every condition must hold. For example, with a saved time of 1,000,000 ms and a 300,000
        // ms threshold, a resume at 1,300,001 ms asks for sign-in and one at 1,300,000 ms does
        // not.
        if (cameBack && accountManager.useTimeoutThreshold() && preferences.contains(TIMEOUT_LAST_SEEN)
                && System.currentTimeMillis() - preferences.getLong(TIMEOUT_LAST_SEEN, 0) > application.getTimeoutThresholdMilliSec()) {
            // Removed first, so later resumes do not ask again until the app goes to the
            // background again.
            preferences.edit().remove(TIMEOUT_LAST_SEEN).commit();
            // Passes the current account with isRelogin(true).
            new SignInActivity.Starter(this).accountStringType(new BrandFlowData(this).accountStringType())
                    .isRelogin(true).account(accountManager.getAccount()).start();
        }
        getIxraNiaApplication().getTracker(GoogleAnalyticsUtils.TrackerName.APP_TRACKER).setScreenName(getScreenName());
        if (getActionBar() != null && getActionBarTitle() != null) {
            getActionBar().setTitle(getActionBarTitle());
        }
    }

    @Override
    protected void onPause() {
        // Each pause restarts the timer. A screen resumed before it fires stops it, so switching
        // screens is not counted as going to the background.
        super.onPause();
        // The listener runs on the application's timer thread: it remembers when the app went to
        // the background.
        getIxraNiaApplication().startActivityTransitionTimer(new WentToBGListener() {
            @Override
            public void wentToBG() {
                // commit writes synchronously, so the time is saved before the listener returns.
                getIxraNiaApplication().getIxraNiaSharedPrefrences().edit().putLong(TIMEOUT_LAST_SEEN, System.currentTimeMillis()).commit();
            }
        });
    }

    public IxraNiaApplication getIxraNiaApplication() {
        return (IxraNiaApplication) getApplication();
    }

    /**
     * Requests a screen sends are tagged with it, so they can be cancelled together.
     */
    public Object getVolleyTag() {
        // The simple class name, so all screens of one class share a tag.
        return getClass().getSimpleName();
    }

    protected String getScreenName() {
        return getClass().getSimpleName();
    }

    protected String getActionBarTitle() {
        return null;
    }

    public static void removeGlobalLayout(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }
}
