package com.ixrania.surfie.comm.responseentities;

import com.ixrania.surfie.comm.enums.ActivityComponent;

/**
 * A child's web or mobile activity: the sections of the tab in the order to show them, and their
 * data. The flags are "1" or "0".
 */
public class ChildMobileWebActivityResponseEntity {

    /**
     * Order of the sections on the tab; the fields below hold each section's data. Every getter
     * returns the stored array itself, so a caller that changes it changes this entity.
     */
    private ActivityComponent[] order;
    private ViolationsResponseEntity violations;
    /**
     * Both lists can be null when the response leaves them out.
     */
    private MobileWebItemResponseEntity[] allowed;
    private MobileWebItemResponseEntity[] blocked;
    private UsedTimeResponseEntity totalTime;
    private ComparisonResponseEntity[] comparisons;
    /**
     * The flags are kept as the text "1" or "0", not as booleans, so compare them with equals.
     */
    private String allowedFlag;
    private String blockedFlag;
    private String iosOnlyFlag;

    public ActivityComponent[] getOrder() {
        return order;
    }

    public ViolationsResponseEntity getViolations() {
        return violations;
    }

    public MobileWebItemResponseEntity[] getAllowed() {
        return allowed;
    }

    public MobileWebItemResponseEntity[] getBlocked() {
        return blocked;
    }

    public UsedTimeResponseEntity getTotalTime() {
        return totalTime;
    }

    public ComparisonResponseEntity[] getComparisons() {
        return comparisons;
    }

    /**
     * "1" when there are more used apps than listed.
     */
    public String getAllowedFlag() {
        return allowedFlag;
    }

    /**
     * "1" when there are more blocked apps than listed.
     */
    public String getBlockedFlag() {
        return blockedFlag;
    }

    /**
     * "1" when the child's only device is one whose apps can't be watched.
     */
    public String getIosOnlyFlag() {
        return iosOnlyFlag;
    }
}
