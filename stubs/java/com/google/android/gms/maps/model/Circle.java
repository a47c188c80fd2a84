/*
 * Stand-in for Google Maps (Play services are not served by any registry, and the map renderer is
 * not rebuilt here): a plain map that keeps the markers, circles and camera the app sets and draws
 * no tiles.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Circle {

    private final GoogleMap mMap;
    private LatLng mCenter;
    private double mRadius;

    /**
     * The stroke and fill settings of the options are dropped.
     */
    public Circle(GoogleMap map, CircleOptions options) {
        mMap = map;
        mCenter = options.center;
        mRadius = options.radius;
    }

    public LatLng getCenter() {
        return mCenter;
    }

    public void setCenter(LatLng center) {
        mCenter = center;
    }

    public double getRadius() {
        return mRadius;
    }

    public void setRadius(double radius) {
        mRadius = radius;
    }

    public void remove() {
        mMap.circles.remove(this);
    }
}
