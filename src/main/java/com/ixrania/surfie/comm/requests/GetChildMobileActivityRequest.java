/*
 * Asks the server for a child's mobile activity; the data keys come from the web-activity request,
 * and only the request id and the script name differ.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

/**
 * A child's mobile (app) activity; the same data as GetChildWebActivityRequest.
 */
public class GetChildMobileActivityRequest<T> extends GetChildWebActivityRequest<T> {

    public GetChildMobileActivityRequest(Class<T> aClass, Response.Listener<T> aListener, Response.ErrorListener aErrorListener, Context aContext, UrlPrefix aUrlPrefix) {
        super(aClass, aListener, aErrorListener, aContext, aUrlPrefix);
        // Runs after super, so it replaces the web-activity id that the parent constructor set and
        // tags the request as mobile activity.
        requestId = ixraniaRequestEnum.getChildMobileActivity;
    }

    @Override
    protected String getURLMethodName() {
        return "GetChildMobileActivity.py";
    }
}
