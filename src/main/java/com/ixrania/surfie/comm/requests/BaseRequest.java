package com.ixrania.surfie.comm.requests;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base request class. Will be used to set the url prefix and json data "strings"
 */
public abstract class BaseRequest<T> {

    protected final String TAG = "RequestWrapper";
    /**
     * Socket timeout in milliseconds, passed to DefaultRetryPolicy with one retry and a backoff
     * multiplier of 1, so a stalled call can take about 30 s + 30 s.
     */
    protected final int SOCKET_TIMEOUT_MS = 30000;
    protected final String URL_PREFIX;
    protected final Class<T> mClass;
    protected final Response.Listener<T> mListener;
    protected final Response.ErrorListener mErrorListener;
    protected JSONObject jData;
    protected BaseGsonRequest<T> request;
    protected Object mTag;
    protected String profId = "-1";
    protected Context mAppContext = null;
    protected ixraniaRequestEnum requestId;

    /* When enabled, every request uses urlPrefixOverride instead of its own prefix */
    private static boolean useUrlPrefixOverride = true;
    /**
     * The override defaults to on with PRODUCTION, so the prefix passed to a constructor is
     * ignored unless urlPrefixOverride(false, ...) is called first.
     */
    private static UrlPrefix urlPrefixOverride = UrlPrefix.PRODUCTION;

    /**
     * This changes static state and affects only requests built after the call, since URL_PREFIX
     * is fixed in each constructor.
     */
    public static void urlPrefixOverride(boolean useUrlPrefixOverride, UrlPrefix urlPrefixOverride) {
        BaseRequest.useUrlPrefixOverride = useUrlPrefixOverride;
        BaseRequest.urlPrefixOverride = urlPrefixOverride;
    }

    private static String getUrlString(final UrlPrefix aUrlPrefix, final Resources aResources) {
        switch (aUrlPrefix) {
            case DEV:
                return aResources.getString(R.string.request_url_prefix_dev);
            case STUBS:
                return aResources.getString(R.string.request_url_prefix);
            case SOCIAL:
                return aResources.getString(R.string.request_url_prefix_social);
            case QA:
                return aResources.getString(R.string.request_url_prefix_qa);

            case GCM_TEST:
                return aResources.getString(R.string.request_url_prefix_gcm_test);
            case PRODUCTION:
                // The production prefix is a format string filled with the brand product id.
                return aResources.getString(R.string.request_url_prefix_production, aResources.getString(R.string.brand_product_id));
            default:
                return aResources.getString(R.string.request_url_prefix);
        }
    }

    public BaseRequest(Class<T> aClass, Response.Listener<T> aListener, Response.ErrorListener aErrorListener, Context aContext, UrlPrefix aUrlPrefix) {
        this.mClass = aClass;
        this.mListener = aListener;
        this.mErrorListener = aErrorListener;

        if (BaseRequest.useUrlPrefixOverride) {
            URL_PREFIX = getUrlString(urlPrefixOverride, aContext.getApplicationContext().getResources());
        } else {
            URL_PREFIX = getUrlString(aUrlPrefix, aContext.getApplicationContext().getResources());
        }

        mAppContext = aContext.getApplicationContext();
        jData = new JSONObject();
        addMandatoryParams();
    }

    public BaseRequest(Class<T> aClass, Response.Listener<T> aListener, Response.ErrorListener aErrorListener, Context aContext, UrlPrefix aUrlPrefix, boolean isSignUp) {
        this.mClass = aClass;
        this.mListener = aListener;
        this.mErrorListener = aErrorListener;

        // Requests flagged as sign-up keep their own prefix even when the override is on.
        if (BaseRequest.useUrlPrefixOverride && isSignUp == false) {
            URL_PREFIX = getUrlString(urlPrefixOverride, aContext.getApplicationContext().getResources());
        } else {
            URL_PREFIX = getUrlString(aUrlPrefix, aContext.getApplicationContext().getResources());
        }

        mAppContext = aContext.getApplicationContext();
        jData = new JSONObject();
        addMandatoryParams();
    }

    public BaseRequest(BaseRequestBuilder<T> aBuilder) {
        mClass = aBuilder.clazz;
        mListener = aBuilder.listener;
        mErrorListener = aBuilder.errorListener;

        Resources aResources = aBuilder.app.getApplicationContext().getResources();
        if (BaseRequest.useUrlPrefixOverride) {
            URL_PREFIX = getUrlString(urlPrefixOverride, aResources);
        } else {
            URL_PREFIX = getUrlString(aBuilder.prefix, aResources);
        }

        mAppContext = aBuilder.app.getApplicationContext();
        jData = new JSONObject();
        addMandatoryParams();
    }

    public BaseGsonRequest<T> getRequest() {
        // Full URL is prefix plus method name; BaseGsonRequest then appends the "?data=" query
        // (none when jData is null).
        String url = getUrlPrefix() + getURLMethodName();
        Logger.d(TAG, "Request-URL: " + url);
        BaseGsonRequest<T> gsonRequest = new BaseGsonRequest<T>(getUrlPrefix() + getURLMethodName(), jData, mClass, mListener, mErrorListener);

        if (mTag != null) {
            gsonRequest.setTag(mTag);
        }

        // One retry with the same timeout: initial 30000 ms, multiplier 1f, so the retry also
        // waits 30000 ms.
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(SOCKET_TIMEOUT_MS, 1, 1f));


        gsonRequest.setCurrentContext(mAppContext);

        gsonRequest.setRequestCurrentId(requestId);


        try {
            // The profile id from setData wins. Otherwise it is read from jData, which is null
            // after a failed setData (the request then goes without data).
            if (!profId.equals("-1")) {
                gsonRequest.setProfId(profId);
            } else {
                gsonRequest.setProfId(jData != null && jData.opt("profileId") != null ? String.valueOf(jData.get("profileId")) : "");
            }
        } catch (JSONException e) {
            Logger.ex(TAG, "getRequest: ", e);
        }

        return gsonRequest;
    }

    protected String getUrlPrefix() {
        return URL_PREFIX;
    }

    protected abstract String getURLMethodName();

    /**
     * These fields will be present in every request
     */
    protected void addMandatoryParams() {
        try {
            // Any failure, including a missing account manager value, is logged and leaves jData
            // with only the fields put before the exception.
            PackageInfo pInfo = mAppContext.getPackageManager().getPackageInfo(mAppContext.getPackageName(), 0);
            String appVersion = pInfo.versionName;
            jData.put("token", IxraniaAccountManager.getInstance().getToken());
            jData.put("ver", appVersion);
            jData.put("productId", IxraniaAccountManager.getInstance().getProductId());
            jData.put("accountId", IxraniaAccountManager.getInstance().getAccountId());
            jData.put("psDeviceId", IxraniaAccountManager.getInstance().getPsDeviceId());

        } catch (Exception e) {
            Logger.ex(TAG, "addMandatoryParams: ", e);
        }
    }

    protected abstract ArrayList<String> getDataKeys();

    /**
     * @param aArgs the data we wish to add to the request url. * Must be set with the appropriate types and in the correct order
     *              as the data keys.
     * @return Builder object for chain calling
     */
    public BaseRequest<T> setData(Object... aArgs) {
        // Reset so that a profile id from an earlier setData call does not stick to this one.
        profId = "-1";
        bar:
        {
            ArrayList<String> dataKeys = getDataKeys();
            int i = 0;

            // With no data keys, jData keeps the values from the constructor and the arguments are
            // ignored.
            if (null == dataKeys) {
                break bar;
            }
            try {
                // jData is rebuilt from scratch, so data set by earlier calls is discarded.
                jData = new JSONObject();
                addMandatoryParams();

                // Arguments are matched to keys by position. Too few arguments throws
                // ArrayIndexOutOfBoundsException, and extra ones are ignored.
                for (; i < dataKeys.size(); i++) {
                    if (aArgs[i] instanceof String) {
                        if ("profileId".equals(dataKeys.get(i))) {
                            profId = aArgs[i].toString();
                        }
                        // String values are URL-encoded before going into the JSON, a space as
                        // "%20", so for example "a b+c" is stored as "a%20b%2Bc". The server
                        // decodes them once.
                        String s = URLEncoder.encode(aArgs[i].toString(), "utf-8").replaceAll("[+]", "%20").replaceAll("[/]", "%2F");
                        // String is immutable and the result is discarded, so this line has no
                        // effect.
                        s.trim();
                        jData.put(dataKeys.get(i), s);
                    } else if (aArgs[i] instanceof int[]) {
                        JSONArray jA = new JSONArray();
                        int[] jV = ((int[]) aArgs[i]);
                        for (int iv = 0; iv < jV.length; iv++) {
                            jA.put(jV[iv]);
                        }
                        jData.put(dataKeys.get(i), jA);
                    } else {
                        jData.put(dataKeys.get(i), aArgs[i]);
                    }
                }
            } catch (NullPointerException | ArrayIndexOutOfBoundsException | JSONException | UnsupportedEncodingException e) {
                // After any failure jData is null and the request is built without data.
                jData = null;
                Logger.ex(TAG, "Unable to set data for request.\n" + "Seems like a bad parameter '" + dataKeys.get(i) + "'", e);
            }
        }

        return this;
    }

    /**
     * Set the tag. The tag will be handled over to the BaseGsonRequest
     *
     * @param aTag the requests TAG
     * @return Builder object for chain calling
     */
    public BaseRequest<T> setTag(Object aTag) {
        mTag = aTag;
        return this;
    }

    public enum UrlPrefix {
        STUBS,
        DEV,
        GCM_TEST,
        QA,
        PRODUCTION,
        SOCIAL
    }

}
