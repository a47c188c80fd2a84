/*
 * Carries the data of the overview tab: getOrder lists the sections in display order, and each
 * other getter returns one section's data as stored. Only the last-seen time is converted, into a
 * Date.
 */
package com.ixrania.surfie.comm.responseentities;

import com.ixrania.surfie.comm.enums.ActivityComponent;

import java.util.Date;

/**
 * A summary of the child's activity: time, batteries, when the child was last seen (milliseconds
 * since the epoch), the sites and apps used most, violations and the state of the social networks
 * (socialMediaStatus 1: violations, 2: a text and statistics, 3: a text), in the order to show them.
 */
public class ChildOverviewActivityResponseEntity {

    private ActivityComponent[] order;
    private UsedTimeResponseEntity time;
    /**
     * A boolean here, where the web and mobile response uses "1"/"0" text flags.
     */
    private boolean batteryVisible;
    private BatteryInfoResponseEntity batteryInfo;
    private BatteryInfoItemResponseEntity[] batteryInfoItems;
    private boolean lastSeenVisible;
    /**
     * Milliseconds since the epoch; it stays 0 when the server omits it.
     */
    private long lastSeenDate;
    private int socialMediaStatus;
    private String socialMediaString;
    private ViolationsResponseEntity socialViolations;
    private SocialProtectionItemResponseEntity[] socialStatisticApps;
    private SocialProtectionItemResponseEntity[] socialProtectionApps;
    private MobileWebItemResponseEntity[] usedSites;
    private MobileWebItemResponseEntity[] usedApps;
    private MobileWebItemResponseEntity[] blockedApps;
    private ViolationsResponseEntity violations;

    public ActivityComponent[] getOrder() {
        return order;
    }

    public UsedTimeResponseEntity getTime() {
        return time;
    }

    public boolean isBatteryVisible() {
        return batteryVisible;
    }

    /**
     * The getter names differ from the fields: this returns batteryInfo, and the next getter
     * returns batteryInfoItems.
     */
    public BatteryInfoResponseEntity getBatteryInfoResponseEntity() {
        return batteryInfo;
    }

    /**
     * Returns the stored array itself, which is null when no items were set.
     */
    public BatteryInfoItemResponseEntity[] getBatteryInfoItemResponseEntity() {
        return batteryInfoItems;
    }

    public boolean isLastSeenVisible() {
        return lastSeenVisible;
    }

    /**
     * Builds a new Date on each call, so callers can't change the stored value; a time of 0 gives
     * the epoch itself, not an absent value.
     */
    public Date getLastSeenDate() {
        return new Date(lastSeenDate);
    }

    public int getSocialMediaStatus() {
        return socialMediaStatus;
    }

    public String getSocialMediaString() {
        return socialMediaString;
    }

    public ViolationsResponseEntity getSocialViolations() {
        return socialViolations;
    }

    public SocialProtectionItemResponseEntity[] getSocialStatisticApps() {
        return socialStatisticApps;
    }

    public SocialProtectionItemResponseEntity[] getSocialProtectionApps() {
        return socialProtectionApps;
    }

    public MobileWebItemResponseEntity[] getUsedSites() {
        return usedSites;
    }

    public MobileWebItemResponseEntity[] getUsedApps() {
        return usedApps;
    }

    public MobileWebItemResponseEntity[] getBlockedApps() {
        return blockedApps;
    }

    public ViolationsResponseEntity getViolations() {
        return violations;
    }
}
