package com.ixrania.surfie.comm.enums;

/**
 * Licence status of the signed-in account, as the server reports it.
 */
public enum LicenseStatus {
    UNKNOWN(0);

    private final int key;

    LicenseStatus(final int key) {
        this.key = key;
    }

    /**
     * Any key that matches no constant maps to UNKNOWN.
     */
    public static LicenseStatus fromkey(final int _key) {
        // Only UNKNOWN exists, so every key returns UNKNOWN.
        for (LicenseStatus it : LicenseStatus.values()) {
            if (it.getKey() == _key) {
                return it;
            }
        }
        return UNKNOWN;
    }

    public int getKey() {
        return key;
    }
}
