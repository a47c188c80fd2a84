/*
 * Uses the same four keys, 0 to 3, as AppAction. Any other key becomes UNKNOWN.
 */
package com.ixrania.surfie.comm.enums;

/**
 * Current action on a site or an app.
 */
public enum MobileWebAction {
    UNKNOWN(0),
    ALLOW(1),
    BLOCK(2),
    TIME_LIMIT(3);

    private final int key;

    MobileWebAction(final int key) {
        this.key = key;
    }

    public static MobileWebAction fromKey(final int _key) {
        for (MobileWebAction it : MobileWebAction.values()) {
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
