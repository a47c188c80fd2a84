package com.ixrania.surfie.enums;

/**
 * Class: NotificationActions
 * Description: This Enum is the values of the possible notification actions.
 */
public enum NotificationActions {

    ACTION_NO_ACTION                                (0),
    ACTION_OPEN_LINK                                (1),
    ACTION_DISPLAY_LOCATION                         (2),
    ACTION_OPEN_DETAILS                             (3),
    ACTION_NEW_PRESET                               (4),
    ACTION_DISPLAY_WEB_SCREEN                       (5),
    ACTION_DISPLAY_MOBILE_SCREEN                    (6),
    ACTION_DISPLAY_TIME_SCREEN                      (7),
    ACTION_DISPLAY_LOCATION_SCREEN                  (8),
    ACTION_DISPLAY_SOCIAL_SCREEN                    (9),
    ACTION_DISPLAY_SOCIAL_INSTALL_SCREEN            (10),
    ACTION_DISPLAY_SOCIAL_SCREEN_FOR_ENTITY         (11),
    ACTION_DISPLAY_SUMMERY_SCREEN                   (12),
    /**
     * The trailing comma before the semicolon is legal Java, so new actions can be appended above
     * it.
     */
    ;

    private final int key;

    /**
     * @param key value of the key
     */
    NotificationActions(int key) {
        this.key = key;
    }

    /**
     * @param key value of the key
     * @return NotificationActions according the given key
     */
    public static NotificationActions fromKey(int key) {
        for (NotificationActions action : values()) {
            if (action.key() == key){
                return action;
            }
        }

        return null;
    }

    /**
     * @return key of the linked object
     */
    public int key(){
        return key;
    }


}
