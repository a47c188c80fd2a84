/*
 * Names the script GetAddressByLatLon.py and its two parameters. Unlike the other location
 * requests here, it sends no account, product or profile id.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

import java.util.ArrayList;

/**
 * Request for GetAddressByLatLon.py: the address of a point (Base64 in the answer).
 */
public class GetAddressByLatLonRequest<T> extends BaseRequest<T> {

    public GetAddressByLatLonRequest(Class<T> responseType, Response.Listener<T> responseCallback, Response.ErrorListener errorListener, Context app, UrlPrefix _urlPrefix) {
        super(responseType, responseCallback, errorListener, app, _urlPrefix);
        requestId = ixraniaRequestEnum.getAddressByLatLon;
    }

    @Override
    protected String getURLMethodName() {
        return "GetAddressByLatLon.py";
    }

    @Override
    protected ArrayList<String> getDataKeys() {
        // Only the point is sent: lat and lon.
        ArrayList<String> res = new ArrayList<String>();
        res.add("lat");
        res.add("lon");
        return res;
    }
}
