/*
 * UNKNOWN is the only constant, so fromKey returns it for every key.
 */
package com.ixrania.surfie.comm.enums;

/**
 * Kind of dashboard the server gives a child.
 */
public enum DashboardType {
    UNKNOWN(0);

    private final int key;

    DashboardType(final int key) {
        this.key = key;
    }

    public static DashboardType fromKey(final int _key) {
        for (DashboardType it : DashboardType.values()) {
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
