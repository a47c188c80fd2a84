package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * What every request builder hands to BaseRequest: the response class, the listeners, the context
 * and the URL prefix.
 */
public class BaseRequestBuilder<T> {

    /**
     * Package-private, so BaseRequest in the same package can read them when a request is made
     * from a builder.
     */
    final Class<T> clazz;
    final Response.Listener<T> listener;
    final Response.ErrorListener errorListener;
    final Context app;
    final BaseRequest.UrlPrefix prefix;

    public BaseRequestBuilder(final Class<T> _clazz, final Response.Listener<T> _listener, final Response.ErrorListener _errorListener, final Context _app, final BaseRequest.UrlPrefix _urlPrefix) {
        this.clazz = _clazz;
        this.listener = _listener;
        this.errorListener = _errorListener;
        this.app = _app;
        this.prefix = _urlPrefix;
    }

    /**
     * Encodes a text value the way BaseRequest.setData does: URL-encoded UTF-8, a space as "%20".
     */
    protected String utfEncode(String value) {
        try {
            // URLEncoder writes a space as "+", so "a b" becomes "a+b" and then "a%20b". A literal
            // "+" is already "%2B" and stays.
            return URLEncoder.encode(value, "utf-8").replaceAll("[+]", "%20").replaceAll("[/]", "%2F");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so the raw value comes back only in theory.
            return value;
        }
    }
}
