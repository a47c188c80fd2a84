package com.ixrania.surfie.comm.responseentities;

import com.ixrania.surfie.comm.enums.SuspiciousContactReason;

/**
 * A person in the child's social network: a friend, or a contact that may not be who they say.
 */
public class SocialContactResponseEntity {

    private String id;
    private String name;
    private String image;
    /**
     * age is a primitive, so a missing value reads as 0 rather than null.
     */
    private int age;
    private boolean hideAge;
    private SuspiciousContactReason[] reasons;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public int getAge() {
        return age;
    }

    public boolean isHideAge() {
        return hideAge;
    }

    /**
     * Returns the stored array itself, which can be null when the response has no reasons.
     */
    public SuspiciousContactReason[] getReasons() {
        return reasons;
    }
}
