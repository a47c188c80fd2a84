/*
 * Builds a SetAppSettings.py request with requestId appAction that applies one action to one app,
 * identified by appId, on a profile. It writes the same fields as AllAppsActionsRequest plus
 * appId. The Builder stores the transport arguments and field values; build() runs the private
 * constructor, which calls the base constructor and fills jData once.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.enums.AppAction;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

import java.util.ArrayList;

import org.json.JSONException;

public class AppActionsRequest<T> extends BaseRequest<T> {

    private static final String METHOD_STRING = "SetAppSettings.py";

    private AppActionsRequest(final Builder<T> builder) {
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
            // Unlike usageLimit, appId is always written, so an appId that was never set reaches
            // the server as its default of -1.
            jData.put("appId", builder.appId);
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
     * A standalone builder that keeps the five transport arguments itself so the request can call
     * the five-argument base constructor.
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
         * "1", action UNKNOWN and appId -1.
         */
        private String accountId = "123";
        private String profileId = "1";
        private String productId = "1";
        private AppAction action = AppAction.UNKNOWN;
        private int usageLimit = USAGE_LIMIT_NOT_SET;
        private int appId = -1;

        public Builder(final Class<T> _clazz, final Response.Listener<T> _listener, final Response.ErrorListener _errorListener, final Context _app, final UrlPrefix _prefix) {
            this.app = _app;
            this.clazz = _clazz;
            this.listener = _listener;
            this.errorListener = _errorListener;
            this.prefix = _prefix;
        }

        public AppActionsRequest<T> build() {
            return new AppActionsRequest<>(this);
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

        public Builder<T> appId(final int _appId) {
            this.appId = _appId;
            return this;
        }

    }

    @Override
    protected ArrayList<String> getDataKeys() {
        return null;
    }
}
