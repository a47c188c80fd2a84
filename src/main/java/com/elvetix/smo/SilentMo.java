package com.elvetix.smo;

import com.elvetix.npay.utils.Prefs;

import java.util.UUID;

/**
 * Holds the token that ties this install to its line. It is made once, at random, and kept in the
 * library's settings, so NPay.init must have run before it is read.
 */
public final class SilentMo {
    private static SilentMo instance;

    private SilentMo() {
    }

    /**
     * This is a lazy singleton, synchronized so that concurrent first calls share one instance.
     */
    public static synchronized SilentMo getInstance() {
        if (instance == null) {
            instance = new SilentMo();
        }
        return instance;
    }

    public String getDeviceToken() {
        // This reads the library's settings, so it throws if NPay.init has not run.
        String token = Prefs.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            Prefs.putString("device_token", token);
        }
        return token;
    }
}
