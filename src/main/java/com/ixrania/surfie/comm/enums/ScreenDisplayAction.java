/*
 * UNKNOWN is the only constant, so fromKey returns it for every key.
 */
package com.ixrania.surfie.comm.enums;

/**
 * How the server asks a screen to be shown.
 */
public enum ScreenDisplayAction {
    UNKNOWN(0);

    private final int key;

    ScreenDisplayAction(final int key) {
        this.key = key;
    }

    public static ScreenDisplayAction fromKey(final int _key) {
        for (ScreenDisplayAction it : ScreenDisplayAction.values()) {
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
