/*
 * Names the AddGeoFencing.py script and sets requestId to addGeoFencing. The class supplies no
 * values itself, only the fourteen data key names from productId through days.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

import java.util.ArrayList;

public class AddGeoFencingRequest<T> extends BaseRequest<T> {


    public AddGeoFencingRequest(Class<T> responseType, Response.Listener<T> responseCallback, Response.ErrorListener errorListener, Context app, UrlPrefix _urlPrefix) {
        super(responseType, responseCallback, errorListener, app, _urlPrefix);
        requestId = ixraniaRequestEnum.addGeoFencing;
    }

    @Override
    protected String getURLMethodName() {
        return "AddGeoFencing.py";
    }

    /**
     * Returns a new list on every call, with the keys always in the same order.
     */
    @Override
    protected ArrayList<String> getDataKeys() {
        ArrayList<String> res = new ArrayList<String>();
        res.add("productId");
        res.add("accountId");
        res.add("profileId");
        res.add("action");
        res.add("fenceId");
        res.add("lat");
        res.add("lon");
        res.add("address");
        res.add("radius");
        res.add("status");
        res.add("name");
        res.add("type");
        res.add("time");
        res.add("days");
        return res;
    }
}
