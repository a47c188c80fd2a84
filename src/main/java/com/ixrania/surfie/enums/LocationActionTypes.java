package com.ixrania.surfie.enums;

/**
 * This enum will hold the different Location action operations can occur in this class
 */
public enum LocationActionTypes {
    /**
     * Only the constant is used, so order does not matter unless ordinal() is relied on elsewhere.
     */
    SAVE_LOCATION,
    SAVE_CHANGES,
    ABORT,
    MORE_OPTIONS,
    LOCATION_ALERT,
    MORE_OPTIONS_RESET
}
