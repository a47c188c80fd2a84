package com.ixrania.surfie.enums;

/**
 * Class: HelpCenterOptionsEnum
 * Description: This enum is used to hold which option was chosen in order to display the line number for help
 */
@SuppressWarnings("unused")
public enum HelpCenterOptionsEnum {
    HELP_CENTER_OPTION_HIDE         (0),
    HELP_CENTER_OPTION_OPEN_URL     (1),
    HELP_CENTER_OPTION_OPEN_DIALER  (2)
    ;

    private final int key;

    /**
     * @param key The value of the key
     */
    HelpCenterOptionsEnum(final int key){
        this.key = key;
    }

    /**
     * @return The specific enum according to the given key
     */
    public static HelpCenterOptionsEnum fromKey(final int key) {
        for (HelpCenterOptionsEnum hcoe : HelpCenterOptionsEnum.values()) {
            if (hcoe.getKey() == key) {
                return hcoe;
            }
        }

        return null;
    }

    /**
     * @return The key of the specific enum
     */
    public int getKey(){
        return key;
    }


}
