/*
 * Maps the server's integer tab key to a tab. fromKey returns UNKNOWN for any key outside 0 to 4.
 */
package com.ixrania.surfie.comm.enums;

/**
 * A tab of the child's dashboard.
 */
public enum ChildContentScreen {
    UNKNOWN(0),
    SUMMARY(1),
    MOBILE(2),
    WEB(3),
    SOCIAL(4);

    private final int key;

    ChildContentScreen(final int key) {
        this.key = key;
    }

    public static ChildContentScreen fromKey(final int _key) {
        for (ChildContentScreen it : ChildContentScreen.values()) {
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
