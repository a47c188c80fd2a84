package com.evriza.capptain;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Tracks value changes.<br/>
 * A value must be recorded if it has never been recorded before, if its
 * category or revision has changed, or if it was last recorded at least a day
 * ago.
 */
public final class ValueChangeTracker {

    private final SharedPreferences preferences;

    public ValueChangeTracker(Context context, String filename) {
        preferences = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
    }

    public final boolean shouldRecord(String category, String value,
            String revision) {
        boolean result;

        // The value string is the key prefix; ".c", ".v" and ".t" hold the category, revision and
        // time recorded for it.
        String lastCategory = preferences.getString(value + ".c", null);
        String lastValue = preferences.getString(value + ".v", null);
        // A value never recorded gets time 0, which is always more than a day old.
        long lastDate = preferences.getLong(value + ".t", 0);

        // 86400000 ms is 24 hours.
        if (lastCategory == null || !lastCategory.equals(category)
                || lastValue == null || !lastValue.equals(revision)
                || System.currentTimeMillis() - lastDate >= 86400000L)
            result = true;
        else
            result = false;

        if (result) {
            // Recording happens inside the check, so a second call right away returns false.
            preferences.edit().putString(value + ".c", category).putString(value + ".v",
                    revision).putLong(value + ".t", System.currentTimeMillis()).commit();
        }

        return result;
    }
}
