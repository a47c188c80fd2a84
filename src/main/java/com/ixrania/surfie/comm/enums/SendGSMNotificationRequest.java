/*
 * Supplies its base request with the server script name and the data keys appId, reqId and message
 * for a GSM notification call. The constructor only passes its five arguments through.
 */
package com.ixrania.surfie.comm.enums;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.requests.BaseRequest;

import java.util.ArrayList;

public class SendGSMNotificationRequest<T> extends BaseRequest<T> {


    public SendGSMNotificationRequest(Class<T> responseType, Response.Listener<T> responseCallback, Response.ErrorListener errorListener, Context app, UrlPrefix urlPrefix) {
        super(responseType, responseCallback, errorListener, app, urlPrefix);

    }

    @Override
    protected String getURLMethodName() {
        return "SendGSMNotificationReq.py";
    }

    /**
     * Builds a new list on every call, so a caller that changes the returned list does not affect
     * later calls.
     */
    @Override
    protected ArrayList<String> getDataKeys() {
        ArrayList<String> res = new ArrayList<String>();
        res.add("appId");
        res.add("reqId");
        res.add("message");
        return res;
    }
}
