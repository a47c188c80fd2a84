package com.ixrania.surfie.interfaces;

import com.ixrania.surfie.comm.enums.Gender;

/**
 * A screen that shows one child; views read the child's details from their context.
 */
public interface IChildDataHolder {
    String getChildName();
    /**
     * The tab fragments cast their host to this and read the profile id on attach.
     */
    String getChildProfileId();
    Gender getChildGender();
    boolean getShowUpgrade();
}
