/*
 * Stand-in for Google Maps (Play services are not served by any registry, and the map renderer is
 * not rebuilt here): a plain map that keeps the markers, circles and camera the app sets and draws
 * no tiles.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/** A camera move: to a whole position, or to a zoom level only (position null). */
public final class CameraUpdate {

    final CameraPosition position;
    final float zoom;

    CameraUpdate(CameraPosition position, float zoom) {
        this.position = position;
        this.zoom = zoom;
    }
}
