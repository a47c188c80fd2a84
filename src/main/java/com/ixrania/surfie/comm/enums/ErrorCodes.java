package com.ixrania.surfie.comm.enums;

import android.content.Context;

/**
 * Status codes the server puts in every response's "status" object. 0 is success and 26 asks for a
 * fresh token; 27 and 42 are general errors too.
 */
public enum ErrorCodes {
    OK(0),
    INVALID_ACCOUNT_OR_ACCOUNT_DOESNT_EXIST(3),
    GENERAL_ERROR(11),
    INVALID_TOKEN(26),
    /**
     * -1 is matched like any other key.
     */
    INVALID_PROFILE(-1);

    private final int key;

    ErrorCodes(final int key) {
        this.key = key;
    }

    /**
     * 27 and 42 and any key that matches no constant map to GENERAL_ERROR.
     */
    public static ErrorCodes fromKey(final int _key) {
        for (ErrorCodes it : ErrorCodes.values()) {
            if (it.key() == _key) {
                return it;
            }
        }
        // The fallback is GENERAL_ERROR, since this enum has no UNKNOWN.
        return GENERAL_ERROR;
    }

    public int key() {
        return key;
    }

    /**
     * Text from the string resource "ErrorCodes_" plus the constant name; the general error text
     * when there is none.
     */
    public String getString(Context context) {
        int resId = context.getResources().getIdentifier("ErrorCodes_" + name(), "string", context.getPackageName());
        if (resId == 0) {
            // ErrorCodes_GENERAL_ERROR must exist. Otherwise resId stays 0 and getString throws
            // Resources.NotFoundException.
            resId = context.getResources().getIdentifier("ErrorCodes_GENERAL_ERROR", "string", context.getPackageName());
        }
        return context.getString(resId);
    }
}
