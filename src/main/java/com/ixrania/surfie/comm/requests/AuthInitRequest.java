/*
 * Names AuthInit.py and sets requestId to AuthInit. It supplies only the script name and five data
 * keys, and its constructor just forwards the transport arguments.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

import java.util.ArrayList;

public class AuthInitRequest<T> extends BaseRequest<T> {

    private static final String METHOD_STRING = "AuthInit.py";

    public AuthInitRequest(final Class<T> _clazz, final Response.Listener<T> _listener, final Response.ErrorListener _errorListener, final Context _app, final UrlPrefix urlPrefix) {
        super(_clazz, _listener, _errorListener, _app, urlPrefix);
        this.requestId = ixraniaRequestEnum.AuthInit;
    }

    @Override
    protected String getURLMethodName() {
        return METHOD_STRING;
    }

    /**
     * Returns a new list on every call, with the keys in the order they are added: productId,
     * accountId, deviceId, incMsg, status.
     */
    @Override
    protected ArrayList<String> getDataKeys() {
        ArrayList<String> res = new ArrayList<String>();
        res.add("productId");
        res.add("accountId");
        res.add("deviceId");
        res.add("incMsg");
        res.add("status");
        return res;
    }
}
