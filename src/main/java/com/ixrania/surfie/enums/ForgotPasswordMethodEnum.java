package com.ixrania.surfie.enums;

/**
 * Class: ForgotPasswordMethodEnum
 * Description: This enum is used to hold the different operation modes the app can use when the
 * user requests to change the password
 */
@SuppressWarnings("unused")
public enum ForgotPasswordMethodEnum {
    /**
     * Keys are matched by fromKey, so each key must stay unique.
     */
    FORGOT_PASSWORD_METHOD_NA               (0),
    FORGOT_PASSWORD_METHOD_APP              (1),
    FORGOT_PASSWORD_METHOD_EXTERNAL_LINK    (2),
    FORGOT_PASSWORD_METHOD_EMAIL            (3)
    ;

    private final int key;

    /**
     * @param key The value of the enum
     */
    ForgotPasswordMethodEnum(int key) {
        this.key = key;
    }

    /**
     * @param key The value of the key
     * @return return the ForgotPasswordMethodEnum by the key
     */
    public static ForgotPasswordMethodEnum fromKey(int key) {
        for (ForgotPasswordMethodEnum fpme : values()) {
            if (fpme.getKey() == key) {
                return fpme;
            }
        }

        return null;
    }

    /**
     * @return int value of the key
     */
    public int getKey() {
        return key;
    }
}
