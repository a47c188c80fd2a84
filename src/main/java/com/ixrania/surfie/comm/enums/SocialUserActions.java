/*
 * Maps each social-user action to the integer key exchanged with the server and to a display
 * string resource. fromKey turns a key back into a constant.
 */
package com.ixrania.surfie.comm.enums;

import com.poccadotapps.ixrania.R;

public enum SocialUserActions {
    SHOW(0),
    HIDE(1),
    ASSOCIATE_TO_ANOTHER_PROFILE(2),
    APPROVE(3);

    private final int key;


    SocialUserActions(final int key) {
        this.key = key;
    }

    /**
     * Scans the four constants in order and returns null rather than a default when no key
     * matches, so callers must check the result; for example, fromKey(7) gives null.
     */
    public static SocialUserActions fromKey(final int _key) {
        for (SocialUserActions it : SocialUserActions.values()) {
            if (it.getKey() == _key) {
                return it;
            }
        }
        return null;
    }

    public int getKey() {
        return key;
    }


    /**
     * Gives a sort weight: SHOW is 1 and HIDE is 0, so HIDE comes before SHOW in ascending order.
     * The other two actions get Integer.MAX_VALUE, so they fall after both.
     */
    public int getComparatorSocialUserActionValues() {
        return (this == SHOW) ? 1 : (this == HIDE) ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public String toString() {
        String name = "DEFUALT";
        switch (this) {
            case HIDE:
                name = "HIDE";
                break;
            case SHOW:
                name = "SHOW";
                break;
            case ASSOCIATE_TO_ANOTHER_PROFILE:
                name = "ASSOCIATE_TO_ANOTHER_PROFILE";
                break;
            case APPROVE:
                name = "APPROVE";
                break;
        }
        return name;
    }

    /**
     * Each of the four constants has its own resource, so the default string is reached only by a
     * constant with no case here.
     */
    public int getStringId() {
        int stringId = R.string.social_action_default;
        switch (this) {
            case HIDE:
                stringId = R.string.social_action_hide;
                break;
            case SHOW:
                stringId = R.string.social_action_show;
                break;
            case ASSOCIATE_TO_ANOTHER_PROFILE:
                stringId = R.string.social_action_associate;
                break;
            case APPROVE:
                stringId = R.string.social_action_approve;
                break;
        }
        return stringId;
    }

}
