package com.elvetix.npay.utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Turns a billing interval of the service detail (day, week, month, year) into a label in the
 * device language; labels are ordered es, en, pt like the service texts, and other languages get
 * the English one.
 */
public final class LanguageHelper {
    /**
     * Each array is ordered es, en, pt, and getFrecuency reads it by index.
     */
    private static final Map<String, String[]> FRECUENCIES = new HashMap<>();

    static {
        FRECUENCIES.put("day", new String[]{"Diario", "Daily", "Diário"});
        FRECUENCIES.put("week", new String[]{"Semanal", "Weekly", "Semanal"});
        FRECUENCIES.put("month", new String[]{"Mensual", "Monthly", "Mensal"});
        FRECUENCIES.put("year", new String[]{"Anual", "Yearly", "Anual"});
    }

    private LanguageHelper() {
    }

    /** Returns the label for the interval, or the interval itself when it is not known. */
    public static String getFrecuency(String interval) {
        // Lower-casing with Locale.ROOT lets "MONTH" match. A null interval is returned as null.
        String[] labels = interval == null ? null : FRECUENCIES.get(interval.toLowerCase(Locale.ROOT));
        if (labels == null) {
            return interval;
        }
        // Only the language is read, so es-MX and es-ES both get index 0.
        switch (Locale.getDefault().getLanguage()) {
            case "es":
                return labels[0];
            case "pt":
                return labels[2];
            default:
                return labels[1];
        }
    }
}
