package com.ixrania.surfie.utils;

import com.google.gson.Gson;
import com.ixrania.surfie.comm.requests.BaseGsonRequest;

/**
 * Reads cached responses back with the same Gson set-up the requests use.
 */
public class cacheUtils {

    public static Gson getGsonObject() {
        // The same Gson as the requests, so cached JSON parses the way the live answers did.
        return BaseGsonRequest.createGson();
    }
}
