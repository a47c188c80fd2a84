/*
 * Stand-in for the attribution SDK's entry class (the SDK is not served by any registry, and its
 * service is not rebuilt here). init keeps the listener; startTracking watches the app's activities
 * and hands the parameters of a deep link that opens one to AppsFlyerLib$1, which saves them and
 * reports them to the listener. The obfuscated member names are the ones AppsFlyerLib$1 calls.
 */
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class AppsFlyerLib {

    static AppsFlyerConversionListener ॱˊ;

    private static final AppsFlyerLib sInstance = new AppsFlyerLib();

    private String mDevKey;

    public static AppsFlyerLib getInstance() {
        return sInstance;
    }

    public void init(String devKey, AppsFlyerConversionListener listener, Context context) {
        mDevKey = devKey;
        ॱˊ = listener;
    }

    public void startTracking(Application application) {
        application.registerActivityLifecycleCallbacks(new DeepLinkWatcher());
    }

    static void access$18200(Context context, String key, String value) {
        context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    static void access$52300(Map<String, String> deeplinkData) {
        if (ॱˊ != null) {
            ॱˊ.onAppOpenAttribution(deeplinkData);
        }
    }

    private void onDeepLink(Activity activity, Uri link) {
        Map<String, String> deeplinkData = new HashMap<>();
        deeplinkData.put("link", link.toString());
        AppsFlyerLib$1 callback = new AppsFlyerLib$1(this, deeplinkData, new WeakReference<Context>(activity.getApplicationContext()));
        Map<String, String> parameters = new HashMap<>();
        if (link.isHierarchical()) {
            for (String name : link.getQueryParameterNames()) {
                parameters.put(name, link.getQueryParameter(name));
            }
        }
        if (parameters.isEmpty()) {
            callback.ˏ("deep link without parameters");
        } else {
            callback.ˊ(parameters);
        }
    }

    private class DeepLinkWatcher implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            Uri link = activity.getIntent() == null ? null : activity.getIntent().getData();
            if (link != null && mDevKey != null) {
                onDeepLink(activity, link);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
