/*
 * Builds the request that adds a child profile through AddChild.py, with requestId addChild. The
 * Builder collects and converts the field values, and build() passes the Builder to the private
 * constructor. The constructor hands the Builder to the base class, then writes every field into
 * jData together with a fixed installType of "0". The JSON is filled once at construction, so
 * Builder setters called after build() do not change a request already built.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.enums.ErrorCodes;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

public class AddChildRequest<T> extends BaseRequest<T> {

    private static final String METHOD_STRING = "AddChild.py";

    /**
     * Both gender and status are read through key(), so both must be set on the Builder or this
     * throws NullPointerException. Unset fields keep their defaults: psDeviceId 0, presetMode 2,
     * birthday 0, and null for the strings. org.json treats putting a null value as removing that
     * key.
     */
    private AddChildRequest(final Builder<T> builder) {
        super(builder);
        requestId = ixraniaRequestEnum.addChild;
        try {
            jData.put("status", builder.status.key());
            jData.put("productId", builder.productId);
            jData.put("psDeviceId", builder.psDeviceId);
            jData.put("accountId", builder.accountId);
            jData.put("password", builder.password);
            jData.put("name", builder.name);
            jData.put("gender", builder.gender.key());
            jData.put("birthday", builder.birthday);
            jData.put("presetMode", builder.presetMode);
            jData.put("installType", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getURLMethodName() {
        return METHOD_STRING;
    }

    /**
     * Extends BaseRequestBuilder, which receives the five transport arguments; this subclass only
     * adds the AddChild field values.
     */
    public static class Builder<T> extends BaseRequestBuilder<T> {
        private int psDeviceId = 0;
        private int presetMode = 2;
        private String accountId;
        private String name;
        private Gender gender;
        private long birthday;
        private ErrorCodes status;
        private String password;
        private String productId;

        public Builder(final Class<T> _clazz, final Response.Listener<T> _listener, final Response.ErrorListener _errorListener, final Context _app, final UrlPrefix _urlPrefix) {
            super(_clazz, _listener, _errorListener, _app, _urlPrefix);
        }

        public AddChildRequest<T> build() {
            return new AddChildRequest<>(this);
        }

        public Builder<T> presetMode(int presetMode) {
            this.presetMode = presetMode;
            return this;
        }

        public Builder<T> psDeviceId(final int _psDeviceId) {
            this.psDeviceId = _psDeviceId;
            return this;
        }

        public Builder<T> accountId(final String _accountId) {
            this.accountId = _accountId;
            return this;
        }

        public Builder<T> name(final String _name) {
            // The name is passed through utfEncode when it is set, so jData receives the encoded
            // form rather than the raw text; password works the same way.
            this.name = utfEncode(_name);
            return this;
        }

        public Builder<T> gender(final Gender _gender) {
            this.gender = _gender;
            return this;
        }

        public Builder<T> birthday(final long _birthday) {
            // Converts a millisecond timestamp to whole seconds and drops the remainder; for
            // example, 1500000000999 becomes 1500000000.
            this.birthday = TimeUnit.MILLISECONDS.toSeconds(_birthday);
            return this;
        }

        public Builder<T> status(final ErrorCodes _status) {
            this.status = _status;
            return this;
        }

        public Builder<T> password(final String _password) {
            this.password = utfEncode(_password);
            return this;
        }

        public Builder<T> productId(final String _productId) {
            this.productId = _productId;
            return this;
        }

    }

    @Override
    protected ArrayList<String> getDataKeys() {
        return null;
    }
}
