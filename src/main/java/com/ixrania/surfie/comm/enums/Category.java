package com.ixrania.surfie.comm.enums;

import android.content.Context;

/**
 * Content category of a site, an app or a time entry.
 */
public enum Category {
    /**
     * Keys are the server's numbers.
     */
    UNKNOWN(0),
    TOTAL(1),
    GAMES(2),
    SOCIAL_NETWORKS(3),
    VIDEO(4),
    EDUCATION(5),
    COMMUNICATION(6);

    private final int key;

    Category(final int key) {
        this.key = key;
    }

    /**
     * Any key that matches no constant maps to UNKNOWN.
     */
    public static Category fromKey(final int _key) {
        for (Category it : Category.values()) {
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
     * Text from the string resource "Category_" plus the constant name; the name itself when there
     * is none.
     */
    public String getString(Context context) {
        int resId = context.getResources().getIdentifier("Category_" + name(), "string", context.getPackageName());
        // A missing resource shows the raw name, such as "SOCIAL_NETWORKS".
        return resId == 0 ? name() : context.getString(resId);
    }
}
