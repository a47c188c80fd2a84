/*
 * Holds one site or app entry read from a server response and turns its category array into values
 * for display. getCategory treats the first category as the main one. categoriesString joins the
 * localized names of all categories, and ViolationResponseEntity reuses that static helper for its
 * own category array.
 */
package com.ixrania.surfie.comm.responseentities;

import android.content.Context;

import com.ixrania.surfie.comm.enums.BlockedReason;
import com.ixrania.surfie.comm.enums.Category;
import com.ixrania.surfie.comm.enums.MobileWebAction;
import com.ixrania.surfie.comm.enums.PeriodOfDay;

/**
 * A site or an app the child used or was stopped from: its usage in seconds and the others'
 * average, the action set on it, and for a blocked one the reasons and the time as a text.
 */
public class MobileWebItemResponseEntity {

    private int id;
    private String image;
    private String name;
    private String title;
    private String description;
    private int index;
    private Category[] categories;
    private MobileWebAction currentAction;
    private int usage;
    private int average;
    private String time;
    private BlockedReason[] reasons;
    private PeriodOfDay mostUsedAt;

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getIndex() {
        return index;
    }

    public String getCategoriesString(Context context) {
        return categoriesString(categories, context);
    }

    /**
     * A null or empty array gives UNKNOWN, so callers never get null here. When there are two
     * categories, only the first one is returned.
     */
    public Category getCategory() {
        return categories == null || categories.length == 0 ? Category.UNKNOWN : categories[0];
    }

    public MobileWebAction getCurrentAction() {
        return currentAction;
    }

    public int getUsage() {
        return usage;
    }

    public int getAverage() {
        return average;
    }

    public String getTime() {
        return time;
    }

    public BlockedReason[] getReasons() {
        return reasons;
    }

    public PeriodOfDay getMostUsedAt() {
        return mostUsedAt;
    }

    /**
     * This helper is package-private so ViolationResponseEntity can share it. A null array gives
     * an empty string. Three categories give the first, second and third localized names joined by
     * ", ", with nothing before the first name.
     */
    static String categoriesString(Category[] categories, Context context) {
        StringBuilder text = new StringBuilder();
        // The null check is part of the loop condition, so a null array skips the loop instead of
        // throwing.
        for (int i = 0; categories != null && i < categories.length; i++) {
            text.append(i == 0 ? "" : ", ").append(categories[i].getString(context));
        }
        return text.toString();
    }
}
