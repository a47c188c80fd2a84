/*
 * Records the domain a violation came from as a server integer key. fromKey returns the matching
 * constant, or UNKNOWN for an unmatched key such as 9, so it never returns null.
 */
package com.ixrania.surfie.comm.enums;

public enum ViolationDomainType {
    UNKNOWN(0),
    WEB(1),
    APP(2),
    SOCIAL(3);

    private final int key;

    ViolationDomainType(final int key) {
        this.key = key;
    }

    public static ViolationDomainType fromKey(final int _key) {
        for (ViolationDomainType it : ViolationDomainType.values()) {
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
