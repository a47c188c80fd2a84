package com.elvetix.npay.rest;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvetix.npay.utils.LogUtility;

/**
 * Sends every request of the library. The base URL is a setting (NPay.init reads it); an absolute
 * URL on the payments host is moved onto that same base, so that host itself is never called.
 */
public final class NPayRestClient {

    /** The host the absolute URLs in the library name. */
    private static final String PAYMENTS_HOST = "https://api.payments.example/";

    private static final AsyncHttpClient client = new AsyncHttpClient();
    private static String baseUrl = PAYMENTS_HOST;

    private NPayRestClient() {
    }

    public static void setBaseUrl(String url) {
        // This keeps the trailing slash that the path joins rely on, so "x" becomes "x/".
        baseUrl = url.endsWith("/") ? url : url + "/";
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void get(ApiType type, String url, RequestParams params, AsyncHttpResponseHandler handler) {
        // The request line and its parameters are logged at debug level before sending.
        LogUtility.printRequestRest("GET " + getAbsoluteUrl(type, url), params);
        client.get(getAbsoluteUrl(type, url), params, handler);
    }

    public static void post(ApiType type, String url, RequestParams params, AsyncHttpResponseHandler handler) {
        LogUtility.printRequestRest("POST " + getAbsoluteUrl(type, url), params);
        client.post(getAbsoluteUrl(type, url), params, handler);
    }

    private static String getAbsoluteUrl(ApiType type, String url) {
        switch (type) {
            case V1:
                // For example, "service/7" becomes baseUrl + "v1/service/7".
                return baseUrl + "v1/" + url;
            case V2:
                return baseUrl + "v2/" + url;
            case INAPP:
                return baseUrl + "inapp/v1/" + url;
            default:
                // A URL that starts with PAYMENTS_HOST keeps only its path, which is appended to
                // baseUrl. Other URLs pass unchanged.
                return url.startsWith(PAYMENTS_HOST) ? baseUrl + url.substring(PAYMENTS_HOST.length()) : url;
        }
    }
}
