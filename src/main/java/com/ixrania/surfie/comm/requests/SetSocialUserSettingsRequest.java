package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Sets what the dashboard does with a social account or contact of the child (a SocialUserActions
 * key: show, hide, approve ...). Data: productId, accountId, profileId, socialUserId, action,
 * status.
 */
public class SetSocialUserSettingsRequest<T> extends BaseRequest<T> {

    public SetSocialUserSettingsRequest(Class<T> aClass, Response.Listener<T> aListener, Response.ErrorListener aErrorListener, Context aContext, UrlPrefix aUrlPrefix) {
        super(aClass, aListener, aErrorListener, aContext, aUrlPrefix);
        requestId = ixraniaRequestEnum.setSocialUserSettings;
    }

    @Override
    protected String getURLMethodName() {
        return "SetSocialUserSettings.py";
    }

    @Override
    protected ArrayList<String> getDataKeys() {
        // action is a SocialUserActions key, and socialUserId names the account or contact it
        // applies to.
        return new ArrayList<>(Arrays.asList("productId", "accountId", "profileId", "socialUserId", "action", "status"));
    }
}
