package com.ixrania.surfie.comm.enums;

import android.content.Context;
import android.content.res.Resources;

import com.ixrania.surfie.utils.CustomString;

/**
 * Reason a site or an app was blocked. Each constant carries a fixed integer key.
 */
public enum BlockedReason {
    /**
     * Keys are the server's numbers. fromKey never returns null.
     */
    UNKNOWN(0),
    CATEGORY(1),
    OUT_OF_SURFING_QUATA(2),
    TIME_BLOCK(3);

    private final int key;

    BlockedReason(final int key) {
        this.key = key;
    }

    /**
     * Unmatched keys map to UNKNOWN, never to null.
     */
    public static BlockedReason fromKey(final int _key) {
        for (BlockedReason it : BlockedReason.values()) {
            if (it.getKey() == _key) {
                return it;
            }
        }
        return UNKNOWN;
    }

    public int getKey() {
        return key;
    }

    /**
     * Gender.UNKNOWN only matters when the text comes from a gender array.
     */
    public String getString(Context context) {
        return this.getString(context, Gender.UNKNOWN);
    }

    /**
     * Text of the string "BlockedReason_" plus the constant name, or of the gender array of that
     * name when there is no such string.
     */
    public String getString(Context context, Gender gender) {
        return lookup(context, "BlockedReason_" + name(), gender);
    }

    /**
     * Longer text with the child's name and the time, from "BlockedReason_details_" plus the name.
     */
    public String getDetailString(Context context) {
        // Details always use Gender.UNKNOWN.
        return lookup(context, "BlockedReason_details_" + name(), Gender.UNKNOWN);
    }

    private String lookup(Context context, String key, Gender gender) {
        Resources resources = context.getResources();
        // The string is looked up first, so a plain string wins over a gender array of the same
        // name. getIdentifier gives 0 when a resource is absent.
        int resId = resources.getIdentifier(key, "string", context.getPackageName());
        if (resId != 0) {
            return resources.getString(resId);
        }
        resId = resources.getIdentifier(key, "array", context.getPackageName());
        // The last fallback is the constant's name, e.g. "TIME_BLOCK".
        return resId != 0 ? CustomString.byGender(resId, gender, context) : name();
    }
}
