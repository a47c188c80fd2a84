package com.ixrania.surfie.comm.enums;

import android.content.Context;

/**
 * Risk level of a social violation.
 */
public enum RiskLevel {
    /**
     * Risk rises with the key: LOW 1, MEDIUM 2, HIGH 3.
     */
    UNKNOWN(0),
    LOW_RISK(1),
    MEDIUM_RISK(2),
    HIGH_RISK(3);

    private final int key;

    RiskLevel(final int key) {
        this.key = key;
    }

    /**
     * Any key that matches no constant maps to UNKNOWN.
     */
    public static RiskLevel fromKey(final int _key) {
        for (RiskLevel it : RiskLevel.values()) {
            if (it.key() == _key) {
                return it;
            }
        }
        return UNKNOWN;
    }

    public int key() {
        return key;
    }

    /**
     * Text from the string resource "RiskLevel_" plus the constant name; the name itself when there
     * is none.
     */
    public String getString(Context context) {
        // A missing resource shows the raw name, such as "HIGH_RISK".
        int resId = context.getResources().getIdentifier("RiskLevel_" + name(), "string", context.getPackageName());
        return resId == 0 ? name() : context.getString(resId);
    }
}
