/*
 * Holds one application id and carries it across processes as a Parcelable. writeToParcel writes
 * the id as a single string, and CREATOR reads that same string back to build an equal
 * configuration.
 */
package com.evriza.capptain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Configuration an application gives the service at run time, instead of its manifest's.
 */
public final class CapptainConfiguration implements Parcelable {

    private final String appId;

    public CapptainConfiguration(String appId) {
        this.appId = appId;
    }

    public final String getAppId() {
        return appId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id is the only value written, so createFromParcel must read exactly one string, in
        // this position.
        dest.writeString(appId);
    }

    public static final Parcelable.Creator<CapptainConfiguration> CREATOR =
            new Parcelable.Creator<CapptainConfiguration>() {
                @Override
                public CapptainConfiguration createFromParcel(Parcel in) {
                    return new CapptainConfiguration(in.readString());
                }

                @Override
                public CapptainConfiguration[] newArray(int size) {
                    return new CapptainConfiguration[size];
                }
            };

}
