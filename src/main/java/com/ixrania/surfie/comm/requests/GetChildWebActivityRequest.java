/*
 * Builds the web-activity request for a child and is the base of the mobile, time and overview
 * requests, which keep its key list and replace only the id and the script name.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A child's web activity over the last hours. Data: productId, accountId, profileId, hoursBack,
 * limit (items per list), imageSize, status.
 */
public class GetChildWebActivityRequest<T> extends BaseRequest<T> {

    public GetChildWebActivityRequest(Class<T> aClass, Response.Listener<T> aListener, Response.ErrorListener aErrorListener, Context aContext, UrlPrefix aUrlPrefix) {
        super(aClass, aListener, aErrorListener, aContext, aUrlPrefix);
        requestId = ixraniaRequestEnum.getChildWebActivity;
    }

    @Override
    protected String getURLMethodName() {
        return "GetChildWebActivity.py";
    }

    @Override
    protected ArrayList<String> getDataKeys() {
        // A new list on each call, so a caller may change it without touching later requests or
        // the subclasses that inherit it.
        return new ArrayList<>(Arrays.asList("productId", "accountId", "profileId", "hoursBack", "limit", "imageSize", "status"));
    }
}
