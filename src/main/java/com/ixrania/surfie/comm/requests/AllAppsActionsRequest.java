/*
 * Builds a SetAppSettings.py request with requestId appAction that applies one action to a profile
 * without naming an app. The Builder holds the transport arguments and the field values, with
 * defaults. build() runs the private constructor, which forwards the transport arguments to the
 * base constructor and writes the fields into jData once. The usage limit is sent only when it has
 * been set.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.enums.AppAction;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

import java.util.ArrayList;

import org.json.JSONException;

public class AllAppsActionsRequest<T> extends BaseRequest<T> {

    private static final String METHOD_STRING = "SetAppSettings.py";

    private AllAppsActionsRequest(final Builder<T> builder) {
        super(builder.clazz, builder.listener, builder.errorListener, builder.app, builder.prefix);
        requestId = ixraniaRequestEnum.appAction;
        try {
            jData.put("status", 0);
            jData.put("productId", builder.productId);
            jData.put("accountId", builder.accountId);
            jData.put("profileId", builder.profileId);
            // Calling action(null) replaces the UNKNOWN default, and construction then throws
            // NullPointerException at this line.
            jData.put("action", builder.action.key());
            // The value -1 marks the limit as unset, so calling usageLimit(-1) and never calling
            // usageLimit both leave the key out. Any other value, including 0, is sent.
            if (builder.usageLimit != Builder.USAGE_LIMIT_NOT_SET) {
                jData.put("usageLimit", builder.usageLimit);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getURLMethodName() {
        return METHOD_STRING;
    }

    /**
     * A standalone builder rather than a BaseRequestBuilder subclass. It keeps the five
     * constructor arguments itself so the request can call the five-argument base constructor.
     */
    public static class Builder<T> {
        private static final int USAGE_LIMIT_NOT_SET = -1;
        private final Context app;
        private final Class<T> clazz;
        private final Response.Listener<T> listener;
        private final Response.ErrorListener errorListener;
        private final UrlPrefix prefix;
        /**
         * These defaults are sent when a setter is not called: account "123", profile "1", product
         * "1" and action UNKNOWN.
         */
        private String accountId = "123";
        private String profileId = "1";
        private String productId = "1";
        private AppAction action = AppAction.UNKNOWN;
        private int usageLimit = USAGE_LIMIT_NOT_SET;

        public Builder(final Class<T> _clazz, final Response.Listener<T> _listener, final Response.ErrorListener _errorListener, final Context _app, final UrlPrefix _prefix) {
            this.app = _app;
            this.clazz = _clazz;
            this.listener = _listener;
            this.errorListener = _errorListener;
            this.prefix = _prefix;
        }

        public AllAppsActionsRequest<T> build() {
            return new AllAppsActionsRequest<>(this);
        }

        public Builder<T> accountId(final String _accountId) {
            this.accountId = _accountId;
            return this;
        }

        public Builder<T> profileId(final String _profileId) {
            this.profileId = _profileId;
            return this;
        }

        public Builder<T> productId(final String _productId) {
            this.productId = _productId;
            return this;
        }

        public Builder<T> action(final AppAction _action) {
            this.action = _action;
            return this;
        }

        public Builder<T> usageLimit(final int _usageLimit) {
            this.usageLimit = _usageLimit;
            return this;
        }
    }

    @Override
    protected ArrayList<String> getDataKeys() {
        return null;
    }
}
