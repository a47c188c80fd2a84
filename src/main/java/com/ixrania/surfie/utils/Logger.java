/*
 * Thin pass-throughs to android.util.Log: d and e log at debug and error level, and ex adds the
 * throwable's stack trace.
 */
package com.ixrania.surfie.utils;

import android.util.Log;

/**
 * The app's log calls.
 */
public class Logger {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void ex(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
