package com.ixrania.surfie.comm.responseentities;

/**
 * A location alert (geofence): the parent hears when the child enters or leaves the circle. Name and
 * address come Base64-encoded; status 1 is on, 0 off; days are the week days it is active (0-6).
 */
public class LocationAlertEntity {

    private int id;
    private String name;
    /**
     * getName and getAddress return the Base64 text as received, not decoded.
     */
    private String address;
    private double lat;
    private double lon;
    private int radius;
    /**
     * status is an int, so compare it with 1 or 0.
     */
    private int status;
    private int type;
    /**
     * getDays returns this array itself, not a copy, and it can be null.
     */
    private int[] days;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public int getRadius() {
        return radius;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public int[] getDays() {
        return days;
    }
}
