package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The child's social activity on one of the child's accounts ("-1": the first one). Data:
 * productId, accountId, profileId, socialUserId, hoursBack, limit, imageSize, status.
 */
public class GetChildSocialActivityRequest<T> extends BaseRequest<T> {

    public GetChildSocialActivityRequest(Class<T> aClass, Response.Listener<T> aListener, Response.ErrorListener aErrorListener, Context aContext, UrlPrefix aUrlPrefix) {
        super(aClass, aListener, aErrorListener, aContext, aUrlPrefix);
        // Set after super(), on BaseRequest's field.
        requestId = ixraniaRequestEnum.getChildSocialActivity;
    }

    @Override
    protected String getURLMethodName() {
        return "GetChildSocialActivity.py";
    }

    @Override
    protected ArrayList<String> getDataKeys() {
        // The web-activity keys, with socialUserId after profileId to pick which of the child's
        // accounts is meant.
        return new ArrayList<>(Arrays.asList("productId", "accountId", "profileId", "socialUserId", "hoursBack", "limit", "imageSize", "status"));
    }
}
