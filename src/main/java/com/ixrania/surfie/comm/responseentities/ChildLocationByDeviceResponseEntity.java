package com.ixrania.surfie.comm.responseentities;

/**
 * One point of a device's location history: where the child was (with the accuracy in meters), from
 * when to when (milliseconds), the address, the name of the saved place it lies in ("" when none)
 * and its type: 0 last seen, 1 there since, 2 stayed from.
 */
public class ChildLocationByDeviceResponseEntity extends ChildLocationResponseEntity {

    private String name;
    private String address;
    /**
     * date and to are milliseconds. to ends the stay that date starts.
     */
    private long date;
    private long to;
    /**
     * 0, 1 or 2 as listed above, kept as a raw int rather than mapped to an enum.
     */
    private int ptType;
    /**
     * In meters. lat and lon come from ChildLocationResponseEntity.
     */
    private double accuracy;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public long getDate() {
        return date;
    }

    public long getTo() {
        return to;
    }

    public int getPtType() {
        return ptType;
    }

    public double getAccuracy() {
        return accuracy;
    }
}
