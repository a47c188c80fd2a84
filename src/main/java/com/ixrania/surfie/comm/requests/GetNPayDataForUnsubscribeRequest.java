/*
 * Fetches the carrier-billing data that the unsubscribe dialogs need; the request names only the
 * product and the account with a status, never a child.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Request for GetNPayDataForUnsubscribe.py: the carrier-billing service and subscription of the
 * account, which the unsubscribe dialogs cancel.
 */
public class GetNPayDataForUnsubscribeRequest<T> extends BaseRequest<T> {

    private static final String METHOD_STRING = "GetNPayDataForUnsubscribe.py";

    public GetNPayDataForUnsubscribeRequest(final Class<T> _clazz, final Response.Listener<T> _listener, final Response.ErrorListener _errorListener, final Context _app, final UrlPrefix urlPrefix) {
        super(_clazz, _listener, _errorListener, _app, urlPrefix);
        // Set after super, so it replaces any id the base constructor assigns.
        this.requestId = ixraniaRequestEnum.getNPayDataForUnsubscribe;
    }

    @Override
    protected String getURLMethodName() {
        return METHOD_STRING;
    }

    @Override
    protected ArrayList<String> getDataKeys() {
        // There is no profileId because the subscription belongs to the account as a whole, not to
        // one child; a new list is built on each call.
        return new ArrayList<>(Arrays.asList("productId", "accountId", "status"));
    }
}
