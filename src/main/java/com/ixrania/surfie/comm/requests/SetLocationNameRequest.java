/*
 * Saves a name for one of the account's places; the key list carries its coordinates, the Base64
 * address and name, and the radius that the place covers.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

import java.util.ArrayList;

/**
 * Request for SetLocationName.py: names a place of the account's (address and name in Base64) with the radius it covers.
 */
public class SetLocationNameRequest<T> extends BaseRequest<T> {

    public SetLocationNameRequest(Class<T> responseType, Response.Listener<T> responseCallback, Response.ErrorListener errorListener, Context app, UrlPrefix _urlPrefix) {
        super(responseType, responseCallback, errorListener, app, _urlPrefix);
        requestId = ixraniaRequestEnum.setLocationName;
    }

    @Override
    protected String getURLMethodName() {
        return "SetLocationName.py";
    }

    @Override
    protected ArrayList<String> getDataKeys() {
        // Built key by key in this order and returned as a new list on each call; lat and lon
        // place the point, and radius sets how far around it the name applies.
        ArrayList<String> res = new ArrayList<String>();
        res.add("productId");
        res.add("accountId");
        res.add("lat");
        res.add("lon");
        res.add("address");
        res.add("name");
        res.add("radius");
        res.add("status");
        return res;
    }
}
