package com.elvetix.npay.utils;

import com.elvetix.npay.rest.NPayRestClient;

import java.util.Locale;

/**
 * Fixed paths of the library.
 */
public final class Constants {
    /** The terms and conditions page, per country, under the in-app API. */
    private static final String TERMS_PATH = "inapp/v1/terms/";

    private Constants() {
    }

    /** Returns the terms and conditions URL for the country, e.g. .../inapp/v1/terms/mx. */
    public static String getUrlFromCountryCode(String countryCode) {
        // String.valueOf turns a null code into "null" instead of throwing. Locale.ROOT keeps the
        // lower-casing the same on every device locale.
        return NPayRestClient.getBaseUrl() + TERMS_PATH + String.valueOf(countryCode).toLowerCase(Locale.ROOT);
    }
}
