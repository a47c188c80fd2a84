/*
 * Sends productId, accountId, profileId, notificationId and regKey to AddNotification.py, with
 * requestId addNotification.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

import java.util.ArrayList;

public class AddNotificationRequest<T> extends BaseRequest<T> {


    public AddNotificationRequest(Class<T> responseType, Response.Listener<T> responseCallback, Response.ErrorListener errorListener, Context app, UrlPrefix _urlPrefix) {
        super(responseType, responseCallback, errorListener, app, _urlPrefix);
        requestId = ixraniaRequestEnum.addNotification;
    }

    /**
     * Returns a fixed notifications endpoint in place of the base class's prefix. This method
     * makes no use of the UrlPrefix given to the constructor.
     */
    @Override
    protected String getUrlPrefix() {
        return "https://parentappapi-dev.example/cgi-bin/Notifications/";
    }

    @Override
    protected String getURLMethodName() {
        return "AddNotification.py";
    }

    @Override
    protected ArrayList<String> getDataKeys() {
        ArrayList<String> res = new ArrayList<String>();
        res.add("productId");
        res.add("accountId");
        res.add("profileId");
        res.add("notificationId");
        res.add("regKey");
        return res;
    }
}
