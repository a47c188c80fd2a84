package com.ixrania.surfie.enums;

/**
 * Class: NotificationType
 * Description: This enum is used to define notification types
 */
public enum NotificationType {
    ACCOUNT_NOTIFICATION         (1),
    CHILD_DATA_CHANGED           (2),
    ;

    private final int key;

    /**
     * @param key key to save
     */
    NotificationType(int key) {
        this.key = key;
    }

    /**
     * @param key key to convert
     * @return NotificationType
     */
    public static NotificationType fromKey(int key) {
        for (NotificationType type : values()) {
            if (type.getKey() == key){
                return type;
            }
        }

        return null;
    }

    /**
     * @return The value of the key
     */
    public int getKey(){
        return key;
    }


}
