/*
 * Holds the reasons a contact is flagged, each keyed by a server integer, and turns a reason into
 * localized text that can vary by gender.
 */
package com.ixrania.surfie.comm.enums;

import android.content.Context;
import android.content.res.Resources;

import com.ixrania.surfie.utils.CustomString;

public enum SuspiciousContactReason {
    UNKNOWN(0),
    AGE(1),
    NO_MUTUAL_FRIENDS(2),
    FAMILY(3);

    private final int key;

    SuspiciousContactReason(final int key) {
        this.key = key;
    }

    /**
     * Unmatched keys fall back to UNKNOWN, so this never returns null.
     */
    public static SuspiciousContactReason fromKey(final int _key) {
        for (SuspiciousContactReason it : SuspiciousContactReason.values()) {
            if (it.getKey() == _key) {
                return it;
            }
        }
        return UNKNOWN;
    }

    public int getKey() {
        return key;
    }

    public String getString(Context context) {
        return this.getString(context, Gender.UNKNOWN);
    }

    /**
     * Looks up a string resource named after the constant, such as SuspiciousContactReason_AGE. If
     * getString throws NotFoundException, it tries an array resource of the same name and lets
     * CustomString.byGender pick the entry. If the result is still null, it returns the constant's
     * name.
     */
    public String getString(Context context, Gender gender) {
        String result = null;
        Resources resources = context.getResources();
        String key = "SuspiciousContactReason_" + this.name();
        try {
            int res_id = resources.getIdentifier(key, "string", context.getPackageName());
            result = resources.getString(res_id);
        } catch (Resources.NotFoundException e) {
            int res_id = resources.getIdentifier(key, "array", context.getPackageName());
            result = CustomString.byGender(res_id, gender, context);
        }
        if (result == null) {
            result = name();
        }
        return result;
    }
}
