package com.ixrania.surfie.comm.responseentities;

import com.ixrania.surfie.enums.GlobalDefinitions;

/**
 * The battery of one of the child's devices; the percentage comes as a text (e.g. "80%").
 */
public class BatteryInfoItemResponseEntity {

    private String batteryIconUrl;
    /**
     * Text with the sign, e.g. "80%", so the "%" must be stripped before reading it as a number.
     */
    private String batteryPercentage;
    private String deviceName;
    private int platformType;

    public String getBatteryIconUrl() {
        return batteryIconUrl;
    }

    public String getBatteryPercentage() {
        return batteryPercentage;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public GlobalDefinitions.PlatformType getPlatformType() {
        // Mapped from the raw int on each call. What an unknown key gives is up to
        // PlatformType.fromKey.
        return GlobalDefinitions.PlatformType.fromKey(platformType);
    }
}
