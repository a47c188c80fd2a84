/*
 * A latitude and longitude, which Gson fills and which the per-device location points extend.
 */
package com.ixrania.surfie.comm.responseentities;

/**
 * A child's position.
 */
public class ChildLocationResponseEntity {

    protected double lat;
    protected double lon;

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
