/*
 * Names the script GetChildLocationsAlerts.py and the four parameters it takes. requestId marks
 * the request as getChildLocationsAlerts.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

import java.util.ArrayList;

/**
 * Request for GetChildLocationsAlerts.py: a child's location alerts (geofences).
 */
public class GetChildLocationsAlertsActivityRequest<T> extends BaseRequest<T> {

    public GetChildLocationsAlertsActivityRequest(Class<T> responseType, Response.Listener<T> responseCallback, Response.ErrorListener errorListener, Context app, UrlPrefix _urlPrefix) {
        super(responseType, responseCallback, errorListener, app, _urlPrefix);
        requestId = ixraniaRequestEnum.getChildLocationsAlerts;
    }

    @Override
    protected String getURLMethodName() {
        return "GetChildLocationsAlerts.py";
    }

    @Override
    protected ArrayList<String> getDataKeys() {
        // The profile id selects the child, and status is passed as one more parameter. A new list
        // is built on each call.
        ArrayList<String> res = new ArrayList<String>();
        res.add("productId");
        res.add("accountId");
        res.add("profileId");
        res.add("status");
        return res;
    }
}
