package com.ixrania.surfie.comm.responseentities;

/**
 * One of the child's devices and its recent location points, the latest first.
 */
public class ChildLocationByDeviceResponseEntityMain {

    private String deviceId;
    private String deviceName;
    /**
     * Ordered with the latest point first, as the server sends it.
     */
    private ChildLocationByDeviceResponseEntity[] locationsArray;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    /**
     * The array itself, not a copy. It is null when the JSON lacks the key.
     */
    public ChildLocationByDeviceResponseEntity[] getLocationsArray() {
        return locationsArray;
    }
}
