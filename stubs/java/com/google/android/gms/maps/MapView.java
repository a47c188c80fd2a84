/*
 * Stand-in for Google Maps (Play services are not served by any registry, and the map renderer is
 * not rebuilt here): a plain map that keeps the markers, circles and camera the app sets and draws
 * no tiles.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final GoogleMap mMap = new GoogleMap();

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Draws only a flat fill; the real view renders map tiles.
        setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xD8));
    }

    /**
     * The lifecycle calls do nothing here; the real MapView needs them forwarded to run its
     * renderer.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /** The map is handed over on the main looper, as the real view does once it is ready. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(mMap));
    }
}
