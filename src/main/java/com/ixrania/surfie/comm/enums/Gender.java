package com.ixrania.surfie.comm.enums;

/**
 * Child gender as the server sends it. Integer keys are used for exchange.
 */
public enum Gender {
    /**
     * Integer keys as the server sends them. BlockedReason passes UNKNOWN when no gender is known.
     */
    UNKNOWN(0),
    BOY(1),
    GIRL(2),
    NA_AKA_IT(3);

    private final int key;

    Gender(final int key) {
        this.key = key;
    }

    /**
     * Any key that matches no constant maps to UNKNOWN.
     */
    public static Gender fromKey(final int _key) {
        for (Gender it : Gender.values()) {
            if (it.key() == _key) {
                return it;
            }
        }
        return UNKNOWN;
    }

    public int key() {
        return key;
    }
}
