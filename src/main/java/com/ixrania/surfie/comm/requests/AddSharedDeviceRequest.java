/*
 * Adds a shared family device through AddSharedDevice.py, with requestId addSharedDevice. After
 * construction, setData copies the form values and ids into jData and returns this, so the call
 * can be chained. getDataKeys lists the seven keys that setData writes, leaving out status.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;
import com.ixrania.surfie.fragments.FamilyDeviceFormFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;

public class AddSharedDeviceRequest<T> extends BaseRequest<T> {


    public AddSharedDeviceRequest(Class<T> responseType, Response.Listener<T> responseCallback, Response.ErrorListener errorListener, Context app, UrlPrefix _urlPrefix) {
        super(responseType, responseCallback, errorListener, app, _urlPrefix);
        requestId = ixraniaRequestEnum.addSharedDevice;
    }


    @Override
    protected String getURLMethodName() {
        return "AddSharedDevice.py";
    }

    /**
     * Always writes status as 0. The form data and its type are both dereferenced, so neither can
     * be null. The name is URL-encoded as UTF-8, so "Living room" becomes "Living+room".
     */
    public AddSharedDeviceRequest<T>  setData(final FamilyDeviceFormFragment.FamilyDeviceFormData _familyDeviceFormData, final String _productId, final String _accountId, final String _profileId) {
        try {
            jData.put("status", 0);
            jData.put("productId", _productId);
            jData.put("accountId", _accountId);
            jData.put("profileId", _profileId);
            try {
                jData.put("name", URLEncoder.encode(_familyDeviceFormData.name, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                jData.put("name", _familyDeviceFormData.name);
            }
            jData.put("minimalAge", _familyDeviceFormData.minimumAge);
            jData.put("type", _familyDeviceFormData.type.getKey());
            jData.put("presetModeFlag", _familyDeviceFormData.presetModeFlag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    @Override
    protected ArrayList<String> getDataKeys() {
        ArrayList<String> res = new ArrayList<String>();
        res.add("productId");
        res.add("accountId");
        res.add("profileId");
        res.add("type");
        res.add("name");
        res.add("minimalAge");
        res.add("presetModeFlag");
        return res;
    }
}
