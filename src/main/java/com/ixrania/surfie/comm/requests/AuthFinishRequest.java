/*
 * Names the AuthFinish.py script with the data keys productId, accountId, deviceId, serverMessage
 * and status. Apart from the script name, it differs from AuthInitRequest only in sending
 * serverMessage where that class sends incMsg.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

import java.util.ArrayList;

public class AuthFinishRequest<T> extends BaseRequest<T> {

    private static final String METHOD_STRING = "AuthFinish.py";

    public AuthFinishRequest(final Class<T> _clazz, final Response.Listener<T> _listener, final Response.ErrorListener _errorListener, final Context _app, final UrlPrefix urlPrefix) {
        super(_clazz, _listener, _errorListener, _app, urlPrefix);
        this.requestId = ixraniaRequestEnum.AuthInit;
    }


    @Override
    protected String getURLMethodName() {
        return METHOD_STRING;
    }

    /**
     * Returns a new list on every call, with the keys always in the same order.
     */
    @Override
    protected ArrayList<String> getDataKeys() {
        ArrayList<String> res = new ArrayList<String>();
        res.add("productId");
        res.add("accountId");
        res.add("deviceId");
        res.add("serverMessage");
        res.add("status");
        return res;
    }
}
