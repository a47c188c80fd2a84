package com.ixrania.surfie.comm.responseentities;

import com.ixrania.surfie.comm.enums.ActivityComponent;

import java.util.ArrayList;

/**
 * The child's social network activity: the child's accounts, lists of violations, time spent,
 * suspicious contacts, new friends and the contacts the child talks to most, in the order to show
 * them.
 */
public class ChildSocialActivityResponseEntity {

    private ActivityComponent[] order;
    private SocialUserEntity[] socialUsers;
    /**
     * This is an ArrayList rather than an array, with one ViolationsResponseEntity per list of
     * violations, so there can be several.
     */
    private ArrayList<ViolationsResponseEntity> violations;
    private UsedTimeResponseEntity time;
    private SocialContactResponseEntity[] predator;
    private SocialContactResponseEntity[] newFriends;
    private SocialContactResponseEntity[] popular;

    public ActivityComponent[] getOrder() {
        return order;
    }

    /**
     * Null-safe count. It gives 0 when socialUsers is missing, where getSocialUsers would return
     * null.
     */
    public int getNumSocialUsers() {
        return socialUsers == null ? 0 : socialUsers.length;
    }

    public SocialUserEntity[] getSocialUsers() {
        return socialUsers;
    }

    public ArrayList<ViolationsResponseEntity> getViolations() {
        return violations;
    }

    public UsedTimeResponseEntity getTime() {
        return time;
    }

    public SocialContactResponseEntity[] getPredator() {
        return predator;
    }

    public SocialContactResponseEntity[] getNewFriends() {
        return newFriends;
    }

    public SocialContactResponseEntity[] getPopular() {
        return popular;
    }
}
