/*
 * Writes library messages to the Android log under the tag NPay, at debug level for plain messages
 * and requests, and at error level for failures.
 */
package com.elvetix.npay.utils;

import android.util.Log;

import com.loopj.android.http.RequestParams;

/**
 * Writes the library's messages to the Android log under one tag.
 */
public final class LogUtility {
    private static final String TAG = "NPay";

    private LogUtility() {
    }

    public static void printConsole(String message) {
        Log.d(TAG, message);
    }

    public static void printGenericError(String message) {
        // String.valueOf turns a null message into the text null.
        Log.e(TAG, String.valueOf(message));
    }

    public static void printRequestRest(String request, RequestParams params) {
        Log.d(TAG, request + " " + params);
    }
}
