/*
 * Asks the server for a child's time activity; the data keys come from the web-activity request,
 * and only the request id and the script name differ.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

/**
 * The child's time activity; the same data as GetChildWebActivityRequest.
 */
public class GetChildTimeActivityRequest<T> extends GetChildWebActivityRequest<T> {

    public GetChildTimeActivityRequest(Class<T> aClass, Response.Listener<T> aListener, Response.ErrorListener aErrorListener, Context aContext, UrlPrefix aUrlPrefix) {
        super(aClass, aListener, aErrorListener, aContext, aUrlPrefix);
        // Runs after super, so it replaces the web-activity id that the parent constructor set and
        // tags the request as time activity.
        requestId = ixraniaRequestEnum.getChildTimeActivity;
    }

    @Override
    protected String getURLMethodName() {
        return "GetChildTimeActivity.py";
    }
}
