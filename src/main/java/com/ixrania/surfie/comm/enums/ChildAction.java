package com.ixrania.surfie.comm.enums;

/**
 * Action state of a child's profile as the server reports it.
 */
public enum ChildAction {
    /**
     * Only UNKNOWN exists, so fromKey returns UNKNOWN for every key.
     */
    UNKNOWN(0);

    private final int key;

    ChildAction(final int key) {
        this.key = key;
    }

    /**
     * Any key that matches no constant maps to UNKNOWN.
     */
    public static ChildAction fromKey(final int _key) {
        for (ChildAction it : ChildAction.values()) {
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
