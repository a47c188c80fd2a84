/*
 * Names the script GetChildLocations.py and its nine parameters. requestId marks the request as
 * getChildLocations.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

import java.util.ArrayList;

/**
 * Request for GetChildLocations.py: a child's location points of the last hours, per device.
 */
public class GetChildLocationsByDeviceActivity<T> extends BaseRequest<T> {

    public GetChildLocationsByDeviceActivity(Class<T> responseType, Response.Listener<T> responseCallback, Response.ErrorListener errorListener, Context app, UrlPrefix _urlPrefix) {
        super(responseType, responseCallback, errorListener, app, _urlPrefix);
        requestId = ixraniaRequestEnum.getChildLocations;
    }

    @Override
    protected String getURLMethodName() {
        return "GetChildLocations.py";
    }

    @Override
    protected ArrayList<String> getDataKeys() {
        // The device is given by two ids, deviceId and psDeviceId. hoursBack and limit bound how
        // far back and how many points, and imageSize is sent with them.
        ArrayList<String> res = new ArrayList<String>();
        res.add("productId");
        res.add("accountId");
        res.add("profileId");
        res.add("deviceId");
        res.add("psDeviceId");
        res.add("imageSize");
        res.add("hoursBack");
        res.add("limit");
        res.add("status");
        return res;
    }
}
