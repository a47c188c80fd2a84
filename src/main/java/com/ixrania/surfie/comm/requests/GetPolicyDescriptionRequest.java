/*
 * Asks for the protection presets that fit an age; the key list sends minimalAge instead of a
 * profileId, so the request names an age and not a child.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Request for GetPolicyDescription.py: the protection presets for a child or device of an age.
 */
public class GetPolicyDescriptionRequest<T> extends BaseRequest<T> {

    private static final String METHOD_STRING = "GetPolicyDescription.py";

    public GetPolicyDescriptionRequest(final Class<T> _clazz, final Response.Listener<T> _listener, final Response.ErrorListener _errorListener, final Context _app, final UrlPrefix urlPrefix) {
        super(_clazz, _listener, _errorListener, _app, urlPrefix);
        // Set after super, so it replaces any id the base constructor assigns.
        this.requestId = ixraniaRequestEnum.getPolicyDescription;
    }

    @Override
    protected String getURLMethodName() {
        return METHOD_STRING;
    }

    @Override
    protected ArrayList<String> getDataKeys() {
        // Unlike the children-list and notification requests, no status key is listed; minimalAge
        // carries the age.
        return new ArrayList<>(Arrays.asList("productId", "accountId", "minimalAge"));
    }
}
