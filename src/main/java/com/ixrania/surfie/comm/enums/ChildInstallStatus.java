/*
 * Maps the server's install key to a constant. Any key outside 0 to 4 becomes UNKNOWN, not
 * NOT_INSTALLED.
 */
package com.ixrania.surfie.comm.enums;

/**
 * Where the protection is installed for a child.
 */
public enum ChildInstallStatus {
    UNKNOWN(0),
    NOT_INSTALLED(1),
    INSTALLED_MOBILE(2),
    INSTALLED_SHARED_DEVICE(3),
    INSTALLED_BOTH(4);

    private final int key;

    ChildInstallStatus(final int key) {
        this.key = key;
    }

    public static ChildInstallStatus fromKey(final int _key) {
        for (ChildInstallStatus it : ChildInstallStatus.values()) {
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
