/*
 * Builds the sign-in request through a Builder: the caller sets each field on the Builder and
 * calls build, and the private constructor copies those fields straight into the JSON body instead
 * of naming keys. Account and password are encoded when they are set; the other values pass as
 * given.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Request for SignIn.py. Its body is built once, from a Builder, in the constructor.
 */
public class SignInRequest<T> extends BaseRequest<T> {

    private static final String METHOD_STRING = "SignIn.py";

    /**
     * Private, so build is the only way to create the request; super(builder) sets up the base
     * request, and the constructor then fills the inherited jData body below.
     */
    private SignInRequest(final Builder<T> builder) {
        super(builder);
        requestId = ixraniaRequestEnum.signIn;
        try {
            jData.put("productId", builder.productId);
            jData.put("platformId", builder.platformId);
            jData.put("account", builder.account);
            jData.put("password", builder.password);
            jData.put("deviceId", builder.deviceId);
            jData.put("tzId", builder.tzId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getURLMethodName() {
        return METHOD_STRING;
    }

    @Override
    protected ArrayList<String> getDataKeys() {
        // The body is already complete once the constructor ends, so there is no key list and this
        // returns null.
        return null;
    }

    public static class Builder<T> extends BaseRequestBuilder<T> {
        private String productId;
        private int platformId;
        private String account;
        private String password;
        private String deviceId;
        private String tzId;

        public Builder(final Class<T> _clazz, final Response.Listener<T> _listener, final Response.ErrorListener _errorListener, final Context _app, final UrlPrefix _urlPrefix) {
            super(_clazz, _listener, _errorListener, _app, _urlPrefix);
        }

        public SignInRequest<T> build() {
            return new SignInRequest<>(this);
        }

        public Builder<T> productId(final String _productId) {
            this.productId = _productId;
            return this;
        }

        /**
         * An int, so a platformId that is never set is sent as 0.
         */
        public Builder<T> platformId(final int _platformId) {
            this.platformId = _platformId;
            return this;
        }

        /**
         * Stores the utfEncode form, so the body later holds the encoded text rather than the raw
         * account; password does the same.
         */
        public Builder<T> account(final String _account) {
            this.account = utfEncode(_account);
            return this;
        }

        public Builder<T> password(final String _password) {
            this.password = utfEncode(_password);
            return this;
        }

        public Builder<T> deviceId(final String _deviceId) {
            this.deviceId = _deviceId;
            return this;
        }

        public Builder<T> tzId(final String _tzId) {
            this.tzId = _tzId;
            return this;
        }
    }
}
