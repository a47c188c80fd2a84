package com.elvetix.npay.interfaces;

import cz.msebera.android.httpclient.Header;

/**
 * Receives the raw details of a failed request: the HTTP status, the headers, the body and the
 * cause.
 */
public interface OnHttpHandler {
    /**
     * NPay passes the HTTP library's failure arguments through unchanged.
     */
    void onError(int statusCode, Header[] headers, String responseString, Throwable throwable);
}
