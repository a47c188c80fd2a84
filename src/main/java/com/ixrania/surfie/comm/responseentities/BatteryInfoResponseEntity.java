package com.ixrania.surfie.comm.responseentities;

/**
 * The title of the summary's section of the child's devices' batteries.
 */
public class BatteryInfoResponseEntity {

    /**
     * Only the section title is read from this object.
     */
    private String batterySectionTitle;

    public String getBatterySectionTitle() {
        return batterySectionTitle;
    }
}
