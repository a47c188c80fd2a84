/*
 * Names the server script DeleteGeoFencing.py and the parameters it takes. requestId marks the
 * request as deleteGeoFencing.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

import java.util.ArrayList;

/**
 * Request for DeleteGeoFencing.py: removes one of a child's location alerts.
 */
public class DeleteGeoFencingRequest<T> extends BaseRequest<T> {

    public DeleteGeoFencingRequest(Class<T> responseType, Response.Listener<T> responseCallback, Response.ErrorListener errorListener, Context app, UrlPrefix _urlPrefix) {
        super(responseType, responseCallback, errorListener, app, _urlPrefix);
        // requestId is set after the super constructor has run, so it holds the inherited default
        // until then.
        requestId = ixraniaRequestEnum.deleteGeoFencing;
    }

    @Override
    protected String getURLMethodName() {
        return "DeleteGeoFencing.py";
    }

    @Override
    protected ArrayList<String> getDataKeys() {
        // A new list is built on each call. fenceId picks which alert of the profile is removed.
        ArrayList<String> res = new ArrayList<String>();
        res.add("productId");
        res.add("accountId");
        res.add("profileId");
        res.add("fenceId");
        return res;
    }
}
