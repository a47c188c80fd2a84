/*
 * Sends a child's new picture to the server; the key list names the child through profileId and
 * carries the picture as Base64 text under image.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Request for UploadChildImage.py: a child's new picture, as Base64 text.
 */
public class UploadChildImageRequest<T> extends BaseRequest<T> {

    private static final String METHOD_STRING = "UploadChildImage.py";

    public UploadChildImageRequest(final Class<T> _clazz, final Response.Listener<T> _listener, final Response.ErrorListener _errorListener, final Context _app, final UrlPrefix urlPrefix) {
        super(_clazz, _listener, _errorListener, _app, urlPrefix);
        // Set after super, so it replaces any id the base constructor assigns.
        this.requestId = ixraniaRequestEnum.uploadChildImage;
    }

    @Override
    protected String getURLMethodName() {
        return METHOD_STRING;
    }

    @Override
    protected ArrayList<String> getDataKeys() {
        // No status key here; image holds the whole picture text.
        return new ArrayList<>(Arrays.asList("productId", "accountId", "profileId", "image"));
    }
}
