/*
 * Stand-in for Google Maps (Play services are not served by any registry, and the map renderer is
 * not rebuilt here): a plain map that keeps the markers, circles and camera the app sets and draws
 * no tiles.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdateFactory {

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position, position.zoom);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom);
    }
}
