/*
 * Static wrapper around one private SharedPreferences file named npay_prefs; init must run before
 * any get or put, because the others use the field it sets.
 */
package com.elvetix.npay.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The library's settings in its own SharedPreferences file; NPay.init opens it and stores the
 * values the dialogs read.
 */
public final class Prefs {
    private static SharedPreferences preferences;

    private Prefs() {
    }

    public static void init(Context context) {
        // Using the application context keeps no Activity alive through this static field.
        preferences = context.getApplicationContext().getSharedPreferences("npay_prefs", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply makes the value readable at once but writes it to disk asynchronously.
        preferences.edit().putString(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
