package com.ixrania.surfie.enums;

/**
 * Class: DrawerFamilyOverviewTabs
 * Description: This enum is used to hold the type of the tab selected inside the "family overview"
 */
public enum DrawerFamilyOverviewTabs {
    /**
     * Only the enum constant is used here, so the declaration order is free, but any code that
     * persists ordinal() depends on it.
     */
    SELECT_PARENT_MODE,
    CHANGE_PARENT_PASSWORD,
    CHANGE_PASSCODE,
    SIGN_OUT,
    SHARE_WITH_SPOUSE,
    SHARE_WITH_FRIEND,
    ABOUT,
    CONTACT_SUPPORT,
    DEACIVATE_DEVICE,
    INAPP_PURCHASE,
    NPAY_UNSUBSCRIBE,
    MACHON_ADLER
}
