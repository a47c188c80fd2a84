package com.ixrania.surfie.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates and durations as texts.
 */
public class TimeUtil {

    /**
     * A moment (milliseconds since the epoch) in the device's time zone.
     */
    public static String getDateString(long milliseconds, String format) {
        // A new formatter on each call, since SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(milliseconds));
    }

    /**
     * A length of time in milliseconds, in a date pattern such as "H:mm" (so it wraps at a day).
     */
    public static String getDurationString(long milliseconds, String format) {
        SimpleDateFormat duration = new SimpleDateFormat(format, Locale.getDefault());
        // UTC, so the device's offset does not shift the hours: 5,400,000 ms in "H:mm" gives
        // "1:30".
        duration.setTimeZone(TimeZone.getTimeZone("UTC"));
        return duration.format(new Date(milliseconds));
    }
}
