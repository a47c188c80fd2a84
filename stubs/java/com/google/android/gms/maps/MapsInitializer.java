/*
 * Stand-in for Google Maps (Play services are not served by any registry, and the map renderer is
 * not rebuilt here): a plain map that keeps the markers, circles and camera the app sets and draws
 * no tiles.
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    /** Nothing to load here; 0 is success. */
    public static int initialize(Context context) {
        // Always succeeds here, while the real call can return an error code.
        return 0;
    }
}
