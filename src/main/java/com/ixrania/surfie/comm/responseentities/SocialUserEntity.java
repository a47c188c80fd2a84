/*
 * Holds one social account of the child and gives a sort key based on its status.
 */
package com.ixrania.surfie.comm.responseentities;

import com.ixrania.surfie.comm.enums.SocialUserActions;

/**
 * One of the child's social network accounts, shown or hidden on the dashboard.
 */
public class SocialUserEntity {

    private String id;
    private String name;
    private String imageUrl;
    private SocialUserActions status;
    private int socialType;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public SocialUserActions getStatus() {
        return status;
    }

    public int getSocialType() {
        return socialType;
    }

    public int getComparatorSocialUserActionValues() {
        // This is a sort key for ordering accounts by status. An account with no status gets
        // Integer.MAX_VALUE, so in an ascending sort it comes after every account whose status key
        // is lower.
        return status == null ? Integer.MAX_VALUE : status.getComparatorSocialUserActionValues();
    }
}
