/*
 * Caches analytics trackers by enum key. The first request for a key builds a tracker from the
 * application and stores it, and later requests get that same instance.
 */
package com.ixrania.surfie.utils;

import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * Holds the app's analytics trackers, one per TrackerName, made on first use.
 */
public class GoogleAnalyticsUtils {

    public enum TrackerName {
        APP_TRACKER
    }

    private final IxraNiaApplication mApplication;
    private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<>();

    public GoogleAnalyticsUtils(IxraNiaApplication application) {
        mApplication = application;
    }

    /**
     * Synchronized so two threads asking for the same key at once still end up with a single
     * tracker.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        Tracker tracker = mTrackers.get(trackerId);
        if (tracker == null) {
            tracker = new Tracker(mApplication);
            mTrackers.put(trackerId, tracker);
        }
        return tracker;
    }
}
