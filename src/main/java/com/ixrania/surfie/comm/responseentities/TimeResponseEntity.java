package com.ixrania.surfie.comm.responseentities;

import com.ixrania.surfie.comm.enums.Category;

/**
 * Time the child spent on one category (TOTAL for all), in seconds, its share of the allowed time
 * in percent, and the others' average in minutes.
 */
public class TimeResponseEntity {

    private Category category;
    /**
     * The units differ: usage is in seconds but average is in minutes. A usage of 1800 equals an
     * average of 30.
     */
    private int usage;
    /**
     * A float percent, unlike the int in UsedTimeResponseEntity.
     */
    private float usagePercent;
    private int average;
    private boolean hideAverage;

    public Category getCategory() {
        return category;
    }

    public int getUsage() {
        return usage;
    }

    public float getUsagePercent() {
        return usagePercent;
    }

    public int getAverage() {
        return average;
    }

    public boolean isHideAverage() {
        return hideAverage;
    }
}
