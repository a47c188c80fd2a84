package com.ixrania.surfie.comm.responseentities;

import com.ixrania.surfie.comm.enums.Category;

/**
 * The child's usage of a category, in seconds, beside the average of other children.
 */
public class ComparisonResponseEntity {

    private Category category;
    private int average;
    private int usage;

    /**
     * The comparison of one app: its first category, its usage and the others' average for it.
     */
    public ComparisonResponseEntity(MobileWebItemResponseEntity app) {
        // Only the app's first category is kept, and an app with no categories gets
        // Category.UNKNOWN. A null app throws NullPointerException here.
        category = app.getCategory();
        average = app.getAverage();
        usage = app.getUsage();
    }

    public Category getCategory() {
        return category;
    }

    public int getAverage() {
        return average;
    }

    public int getUsage() {
        return usage;
    }
}
