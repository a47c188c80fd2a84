package com.elvetix.npay.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Finds the country of the line: the SIM's, else the network's, else the device locale's.
 */
public final class LanguageUtils {

    private LanguageUtils() {
    }

    /** Returns an ISO 3166 two-letter code in upper case, or "" when none is known. */
    public static String getCountryCode(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // This is empty when there is no SIM, so the network's country is tried next.
        String code = telephonyManager.getSimCountryIso();
        if (TextUtils.isEmpty(code)) {
            code = telephonyManager.getNetworkCountryIso();
        }
        if (TextUtils.isEmpty(code)) {
            // This fallback may itself be empty, and then the method returns "".
            code = Locale.getDefault().getCountry();
        }
        // TelephonyManager gives lower-case codes, which this normalises to upper case.
        return code.toUpperCase(Locale.ROOT);
    }
}
