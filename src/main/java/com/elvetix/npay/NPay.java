package com.elvetix.npay;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elvetix.npay.interfaces.OnDetailRecurringBillingService;
import com.elvetix.npay.models.datasets.DetailRecurringBillingResponse;
import com.elvetix.npay.rest.ApiType;
import com.elvetix.npay.rest.NPayRestClient;
import com.elvetix.npay.utils.Prefs;

import cz.msebera.android.httpclient.Header;

/**
 * Entry point of the library. A calling app runs init once, before any dialog, HeaderReader or
 * IdentificationProcess is built.
 */
public final class NPay {

    /**
     * Only static members are used; the class is never instantiated.
     */
    private NPay() {
    }

    /**
     * Stores the app's key and campaign settings, the line's IMSI and IMEI where the platform
     * gives them, and the base URL of the API: the system property npay.base_url, else the
     * string npay_base_url.
     *
     * @param chargePending whether a checkout refused for lack of balance is kept as a pending
     *                      charge
     */
    public static void init(Context context, String sdkKey, String keyword, String media, boolean chargePending) {
        // This must run first, because every Prefs call below needs the preferences file to be
        // open.
        Prefs.init(context);
        Prefs.putString("sdk_key", sdkKey);
        Prefs.putString("keyword", keyword);
        Prefs.putString("media", media);
        Prefs.putBoolean("charge_pending", chargePending);
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // On a device with no SIM these may return null, and that value is stored as it is.
            Prefs.putString("imsi", telephonyManager.getSubscriberId());
            Prefs.putString("imei", telephonyManager.getDeviceId());
        } catch (SecurityException e) {
            // Without READ_PHONE_STATE, or on Android 10 and later, the ids stay unset and are
            // not sent.
        }
        // A system property set before init takes priority over the resource. setBaseUrl adds a
        // missing trailing slash.
        NPayRestClient.setBaseUrl(System.getProperty("npay.base_url", context.getString(R.string.npay_base_url)));
    }

    public static final class NPayBuilder {

        public NPayBuilder() {
        }

        /**
         * Fetches the names, price and billing interval of a recurring-billing service.
         */
        public void getDetailRecurringBillingService(String idService, final OnDetailRecurringBillingService listener) {
            RequestParams params = new RequestParams();
            // The key is read when the call is made, so a later init changes the key that is sent.
            params.put("client_secret", Prefs.getString("sdk_key", null));
            // For example, id 42 gives baseUrl + "v2/service/42".
            NPayRestClient.get(ApiType.V2, "service/" + idService, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    listener.onError(statusCode, headers, responseString, throwable);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // prettyJson is the body exactly as it was received.
                    listener.getDetail(new Gson().fromJson(responseString, DetailRecurringBillingResponse.class), responseString);
                }
            });
        }
    }
}
