package com.ixrania.surfie.comm.enums;

/**
 * Action the parent applies to an app on the child's device.
 */
public enum AppAction {
    /**
     * key() is the value sent as "action". AllAppsActionsRequest sends UNKNOWN's 0 when no action
     * was set.
     */
    UNKNOWN(0),
    ALLOW(1),
    BLOCK(2),
    TIME_LIMIT(3);

    private final int key;

    AppAction(final int key) {
        this.key = key;
    }

    /**
     * Any key that matches no constant maps to UNKNOWN.
     */
    public static AppAction fromKey(final int _key) {
        for (AppAction it : AppAction.values()) {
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
