/*
 * Records the direction of a violation as a server integer key. fromKey scans the three constants
 * and returns UNKNOWN for any unmatched key, so it never returns null.
 */
package com.ixrania.surfie.comm.enums;

public enum ViolationDirection {
    UNKNOWN(0),
    INCOMING(1),
    OUTGOING(2);

    private final int key;

    ViolationDirection(final int key) {
        this.key = key;
    }

    public static ViolationDirection fromKey(final int _key) {
        for (ViolationDirection it : ViolationDirection.values()) {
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
