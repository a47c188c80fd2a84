/*
 * Keeps server text in Base64 and decodes it as UTF-8 only when toString runs.
 */
package com.ixrania.surfie.comm.responseentities;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * A text the server sends Base64-encoded (UTF-8).
 */
public class Base64String {

    private final String encoded;

    public Base64String(String encoded) {
        this.encoded = encoded;
    }

    @Override
    public String toString() {
        // Decodes anew on each call; text that isn't valid Base64 makes Base64.decode throw.
        return new String(Base64.decode(encoded, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
