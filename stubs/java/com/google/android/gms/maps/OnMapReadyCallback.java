/*
 * Stand-in for Google Maps (Play services are not served by any registry, and the map renderer is
 * not rebuilt here): a plain map that keeps the markers, circles and camera the app sets and draws
 * no tiles.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
