/*
 * Pairs a push registration token with the push service type that issued it, and moves both
 * through a Parcel. The token goes as a string and the type as its enum ordinal, with -1 for a
 * null type. CREATOR reads them back in the same order and maps the int through typeFromInt.
 */
package com.evriza.capptain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A push registration id of the device, with the push service that issued it.
 */
public final class CapptainNativePushToken implements Parcelable {

    public enum Type {
        C2DM, GCM
    }

    private final String token;

    private final Type type;

    public CapptainNativePushToken(String token, Type type) {
        this.token = token;
        this.type = type;
    }

    public final String getToken() {
        return token;
    }

    public final Type getType() {
        return type;
    }

    /** Null for -1 or any value that is no type's ordinal. */
    public static Type typeFromInt(int ordinal) {
        Type[] types = Type.values();
        // The bounds check turns -1 and any out-of-range int into null instead of an
        // ArrayIndexOutOfBoundsException: with two constants, 1 gives GCM and 2 gives null.
        return ordinal >= 0 && ordinal < types.length ? types[ordinal] : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
        // Because the ordinal is written, reordering or inserting Type constants changes what an
        // int in a parcel means.
        dest.writeInt(type == null ? -1 : type.ordinal());
    }

    public static final Parcelable.Creator<CapptainNativePushToken> CREATOR =
            new Parcelable.Creator<CapptainNativePushToken>() {
                @Override
                public CapptainNativePushToken createFromParcel(Parcel in) {
                    return new CapptainNativePushToken(in.readString(), typeFromInt(in.readInt()));
                }

                @Override
                public CapptainNativePushToken[] newArray(int size) {
                    return new CapptainNativePushToken[size];
                }
            };

}
