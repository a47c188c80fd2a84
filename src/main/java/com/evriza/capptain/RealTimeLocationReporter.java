package com.evriza.capptain;

import android.location.Location;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * What real-time location reporting works from: the device id, the application id of each package
 * whose channel has one, the packages whose running session wants fine location, and the last
 * network location received.
 */
public final class RealTimeLocationReporter {

    /**
     * Created eagerly, so every caller shares this one instance. The map and set are plain HashMap
     * and HashSet and have no synchronization.
     */
    private static final RealTimeLocationReporter instance = new RealTimeLocationReporter();

    private String deviceId;

    private final Map<String, String> appIds = new HashMap<String, String>();

    private final Set<String> fineLocationPackages = new HashSet<String>();

    private Location lastLocation;

    public static RealTimeLocationReporter getInstance() {
        return instance;
    }

    public final void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Registering a package again replaces its earlier app id.
     */
    public final void registerApp(String packageName, String appId) {
        appIds.put(packageName, appId);
    }

    /**
     * Drops the fine-location flag too, so a forgotten package never stays in
     * fineLocationPackages.
     */
    public final void forgetApp(String packageName) {
        appIds.remove(packageName);
        fineLocationPackages.remove(packageName);
    }

    public final void enableFineLocation(String packageName) {
        fineLocationPackages.add(packageName);
    }

    public final void disableFineLocation(String packageName) {
        fineLocationPackages.remove(packageName);
    }

    /**
     * Keeps only the latest location: each call overwrites the one before.
     */
    public final void onNetworkLocation(Location location) {
        lastLocation = location;
    }

}
