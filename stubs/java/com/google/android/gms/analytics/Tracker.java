/*
 * Stand-in for Google Analytics' Tracker (Play services are not served by any registry, and the
 * analytics service is not rebuilt here): it keeps the screen name it is given and sends nothing.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class Tracker {

    private String mScreenName;

    public Tracker(Context context) {
    }

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }
}
