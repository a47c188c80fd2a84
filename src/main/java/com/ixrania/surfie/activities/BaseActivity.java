package com.ixrania.surfie.activities;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.FragmentActivity;

import com.ixrania.surfie.utils.GoogleAnalyticsUtils;
import com.ixrania.surfie.utils.IxraNiaApplication;

/**
 * Base of the app's screens: access to the application and the tag of the screen's requests.
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * Told when the app has gone to the background.
     */
    public interface WentToBGListener {
        void wentToBG();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getIxraNiaApplication().getTracker(GoogleAnalyticsUtils.TrackerName.APP_TRACKER).setScreenName(getScreenName());
        if (getActionBar() != null && getActionBarTitle() != null) {
            getActionBar().setTitle(getActionBarTitle());
        }
    }

    public IxraNiaApplication getIxraNiaApplication() {
        return (IxraNiaApplication) getApplication();
    }

    /**
     * Requests a screen sends are tagged with it, so they can be cancelled together.
     */
    public Object getVolleyTag() {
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
