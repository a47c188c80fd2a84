/*
 * Holds process-wide setup and state for the app: on start it optionally starts analytics and
 * attribution tracking, caches branded values read from resources, wires the flow and account
 * managers, and loads typefaces into a cache on a background task. Activities use a short timer to
 * tell the app whether it really went to the background or only switched screens, and they read
 * the result through wasInBG. signOut clears the signed-in flag, caches, stored push registration
 * keys, both local databases and the stored timeout key, in that order.
 */
package com.ixrania.surfie.utils;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import androidx.multidex.MultiDexApplication;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.analytics.Tracker;
import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.activities.BaseActivity;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.db.ChildDataDbHelper;
import com.ixrania.surfie.db.NotificationDbHelper;
import com.ixrania.surfie.enums.ImageSize;
import com.ixrania.surfie.flow.AppFlowManager;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.interfaces.IAccountManager;
import com.ixrania.surfie.interfaces.IAppFlowMediator;
import com.segment.analytics.Analytics;

import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class IxraNiaApplication extends MultiDexApplication {

    private static final String TAG = "IxraNiaApplication";

    private IAppFlowMediator mAppFlowManager;
    private IAccountManager mAccountManager;
    private String mProductId;
    private int mUserType;
    private int mPlatformId;
	private static String AP_KEY = "";
    private String mDeviceId;
    private GoogleAnalyticsUtils mGoogleAnalyticsUtils;
    private ImageSize mImageSize;

    private Analytics mAnalytics;
    private int mTimeoutThresholdInMinutes;

    /**
     * Grace period between one activity leaving and the next arriving; a screen switch finished
     * within 2000 ms is not counted as going to the background.
     */
    private final long MAX_ACTIVITY_TRANSITION_TIME_MS = 2000;

    private Timer mActivityTransitionTimer;
    private TimerTask mActivityTransitionTimerTask;


    public boolean wasInBG() {
        return mWasInBackground;
    }

    private void goingToBG(boolean inBG) {
        mWasInBackground = inBG;
    }

    /**
     * Starts true, so the first activity to come up sees a background state until
     * stopActivityTransitionTimer runs.
     */
    private boolean mWasInBackground = true;

    /**
     * Each call replaces the stored timer and task with new ones. If stopActivityTransitionTimer
     * is not called within 2000 ms, the task marks the app as in the background and calls the
     * listener on the Timer's own thread, not the main thread.
     */
    public void startActivityTransitionTimer(final BaseActivity.WentToBGListener listener) {
        this.mActivityTransitionTimer = new Timer();
        this.mActivityTransitionTimerTask = new TimerTask() {
            public void run() {
                IxraNiaApplication.this.goingToBG(true);
                listener.wentToBG();
            }
        };

        this.mActivityTransitionTimer.schedule(mActivityTransitionTimerTask,
                MAX_ACTIVITY_TRANSITION_TIME_MS);
    }

    /**
     * The null checks cover a call made before any timer was started, and cancelling a task that
     * has already run does nothing. The app is marked as in the foreground either way.
     */
    public void stopActivityTransitionTimer() {
        if (this.mActivityTransitionTimerTask != null) {
            this.mActivityTransitionTimerTask.cancel();
        }

        if (this.mActivityTransitionTimer != null) {
            this.mActivityTransitionTimer.cancel();
        }

        this.goingToBG(false);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mGoogleAnalyticsUtils = new GoogleAnalyticsUtils(this);

        // Segment is built only when the resource flag is on, and it is then registered as the
        // process-wide Analytics instance.
        if (this.getApplicationContext().getResources().getBoolean(R.bool.enable_segment)) {
            mAnalytics = new Analytics.Builder(this.getApplicationContext(), this.getResources().getString(R.string.analytics_write_key)).build();
            Analytics.setSingletonInstance(mAnalytics);
        }


		// Attribution tracking starts only when its flag is set; the key comes from resources and
		// the listener below ignores every callback.
		if (this.getApplicationContext().getResources().getBoolean(R.bool.support_af)) {
            AP_KEY =this.getApplicationContext().getResources().getString(R.string.af_key);
            AppsFlyerLib.getInstance().init(AP_KEY, mConversionDataListener, getApplicationContext());
			AppsFlyerLib.getInstance().startTracking(this);
		}

        // These values are read once here and then served by the getters below, so a later
        // resource change needs a restart to take effect.
        setProductId();
        setUserType();
        setPlatformId();
        setDeviceId();
        setImageSize();

        // The account manager singleton gets the context, the product id and the default shared
        // preferences before any activity uses it.
        mAppFlowManager = new AppFlowManager(this);
        mAccountManager = IxraniaAccountManager.getInstance();
        mAccountManager.setApplicationContext(getApplicationContext());
        mAccountManager.setProductId(getApplicationContext().getString(R.string.brand_product_id));
        mAccountManager.setSharedPreferences(getIxraNiaSharedPrefrences());

        // Typefaces load off the main thread; the threshold is read as whole minutes.
        preFetchTypefaces();
        prefetchTimeoutThreshold();
    }

    private void setUserType() {
        mUserType = this.getResources().getInteger(R.integer.brand_user_type);
    }

    private void prefetchTimeoutThreshold() {
        mTimeoutThresholdInMinutes = this.getResources().getInteger(R.integer.timeout_threshold);
    }

    private void preFetchTypefaces() {
        new preFetchTypefacesTask().execute();
    }


	// AppsFlyer attribution callbacks are not used
	AppsFlyerConversionListener mConversionDataListener = new AppsFlyerConversionListener() {
		@Override
		public void onInstallConversionDataLoaded(Map<String, String> conversionData) {}

		@Override
		public void onInstallConversionFailure(String errorMessage) {}

		@Override
		public void onAppOpenAttribution(Map<String, String> conversionData) {}

		@Override
		public void onAttributionFailure(String errorMessage) {}
	};




    private void setProductId() {
        mProductId = this.getResources().getString(R.string.brand_product_id);
    }

    private void setPlatformId() {
        // A fixed value, not read from resources like the other ids.
        mPlatformId = 1;
    }

    private void setDeviceId() {
        mDeviceId = IxraniaAccountManager.getInstance().getDeviceId(getApplicationContext());
    }

    private void setImageSize() {
        mImageSize = ImageSize.SIZE_1;
    }

    public int getImageSize() {
        return mImageSize.getImageSize();
    }

    public String getProductId() {
        return mProductId;
    }

    public int getUserType() { return mUserType; }

    public int getPlatformId() {
        return mPlatformId;
    }

    public String getCachedDeviceId() {
        if (mDeviceId == ""){
            mDeviceId = IxraniaAccountManager.getInstance().getDeviceId(getApplicationContext());
        }
        return mDeviceId;
    }

    public IAppFlowMediator getAppFlowManager() { return mAppFlowManager; }

    public String getLanguage() {
        return this.getString(R.string.language_id);
    }

    public SharedPreferences getIxraNiaSharedPrefrences(){
        return PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    }

    /**
     * Converts the cached minutes to milliseconds; for example, a threshold of 15 gives 900000.
     */
    public long getTimeoutThresholdMilliSec () {
        return TimeUnit.MINUTES.toMillis(mTimeoutThresholdInMinutes);
    }

    /**
     * Cache clearing runs on its own thread and can still be running after this method returns.
     * The preference edits and the database deletion finish before it returns.
     */
    public void signOut() {
        mAccountManager.setIsSignedIn(false);
        clearCache();
        clearGcmRegid();
        deleteDataBases();
        clearTimeoutThreshold();
    }

    /**
     * commit writes synchronously on the calling thread, and its boolean result is not used.
     */
    private void clearTimeoutThreshold() {
        getIxraNiaSharedPrefrences().
                edit().remove("com.poccadotapps.ixrania.TIMEOUT_LAST_SEEN").commit();
    }

    public Tracker getTracker(GoogleAnalyticsUtils.TrackerName trackerId) {
        return mGoogleAnalyticsUtils.getTracker(trackerId);
    }

    /**
     * Runs on a new thread so that clearing the disk cache does not block the caller; the RAM
     * cache is cleared first.
     */
    private void clearCache() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "clearing cache");
                clearRAMCache();
                clearDiskCache();
            }
        }).start();
    }

    private void clearGcmRegid() {
        getIxraNiaSharedPrefrences().
                edit().remove("com.poccadotapps.ixrania.GCM_REG_ID").remove("com.poccadotapps.ixrania.GCM_APP_VERSION").commit();
    }

    private void clearRAMCache() {
        Communicator.getInstance(getApplicationContext()).clearRAMCache();
        Logger.d(TAG, "RAM cache cleared");
    }

    private void clearDiskCache() {
        Communicator.getInstance(getApplicationContext()).clearDiskCache();
        Logger.d(TAG, "Disk cache cleared");
    }

    /**
     * Each helper's connections are closed before its file is deleted. One try covers all the
     * steps, so if closing the child database throws, the notifications database is left in place
     * and the exception is only printed.
     */
    private void deleteDataBases() {
        try {
            ChildDataDbHelper.getInstance(getApplicationContext()).closeAll();
            deleteDatabase("ChildData.db");
            NotificationDbHelper.getInstance(getApplicationContext()).closeAll();
            deleteDatabase("Notifications_v2.db");
            Logger.d(TAG, "Databases deleted");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads each name listed in the fonts array from assets under "fonts/" into TypefaceCache. The
     * returned typefaces are discarded, because the point is only to fill the cache.
     */
    private class preFetchTypefacesTask extends AsyncTask<Void, Void, Void>{

        @Override
        protected Void doInBackground(Void... params) {
            String[] fontsArr = IxraNiaApplication.this.getResources().getStringArray(R.array.fonts);

            for (String font: fontsArr) {
                TypefaceCache.get(IxraNiaApplication.this.getAssets(), "fonts/" + font);
            }
            return null;
        }
    }

    public boolean isRTL() {
        return isRTL(Locale.getDefault());
    }

    /**
     * Looks at the first character of the locale's display name, which is written in the default
     * locale's own language. A Hebrew or Arabic default therefore starts with a right-to-left
     * letter and gives true.
     */
    private boolean isRTL(Locale locale) {
        final int directionality = Character.getDirectionality(locale
                .getDisplayName().charAt(0));
        return directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT
                || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
    }
}
