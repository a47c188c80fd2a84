/*
 * Maps the server's integer section keys to constants. Each of the three execute overloads builds
 * only the subset its container knows, and the rest fall through the default case. TIME is handled
 * by all three containers, and VIOLATIONS and SOCIAL_VIOLATIONS by two.
 */
package com.ixrania.surfie.comm.enums;

import com.ixrania.surfie.interfaces.IActivityComponentContainer;
import com.ixrania.surfie.interfaces.IActivityComponentSocialContainer;

/**
 * A section of a dashboard tab. The server lists them in the order a tab shows them; execute calls
 * the section's builder on the tab's container, and a section a tab does not have is skipped.
 */
public enum ActivityComponent {
    /**
     * Key 0 is also what fromKey returns for an unmatched key, and no execute overload builds
     * anything for it.
     */
    UNKNOWN(0),
    VIOLATIONS(1),
    BLOCKED(2),
    TIME(3),
    TOP_USED(4),
    COMPARISON(5),
    SOCIAL_VIOLATIONS(6),
    PREDATORS(7),
    NEW_FRIENDS(8),
    POPULAR(9),
    SOCIAL_PROTECTION_APPS(10),
    DEVICES_BATTERY_INFO(11),
    WEBSITE(12),
    APP(13),
    BLOCKED_APP(14);

    private final int key;

    ActivityComponent(final int key) {
        this.key = key;
    }

    /**
     * This is a linear search over all fifteen constants. A key such as 99 yields UNKNOWN.
     */
    public static ActivityComponent fromKey(final int _key) {
        for (ActivityComponent it : ActivityComponent.values()) {
            if (it.key() == _key) {
                return it;
            }
        }
        return UNKNOWN;
    }

    public int key() {
        return key;
    }

    /**
     * This overload is for the web or mobile tab container. Its five cases ignore the social and
     * summary-only sections.
     */
    public void execute(IActivityComponentContainer container) {
        switch (this) {
            case VIOLATIONS: container.violations(); break;
            case BLOCKED: container.blocked(); break;
            case TIME: container.time(); break;
            case TOP_USED: container.topUsed(); break;
            case COMPARISON: container.comparison(); break;
            default: break;
        }
    }

    /**
     * This overload is for the social tab. SOCIAL_VIOLATIONS, PREDATORS, NEW_FRIENDS and POPULAR
     * are built only here or, for SOCIAL_VIOLATIONS, on the summary tab as well.
     */
    public void execute(IActivityComponentSocialContainer container) {
        switch (this) {
            case SOCIAL_VIOLATIONS: container.socialViolations(); break;
            case TIME: container.time(); break;
            case PREDATORS: container.predators(); break;
            case NEW_FRIENDS: container.newFriends(); break;
            case POPULAR: container.popular(); break;
            default: break;
        }
    }

    /**
     * Eight sections reach the summary container. COMPARISON, TOP_USED, BLOCKED, PREDATORS,
     * NEW_FRIENDS, POPULAR and UNKNOWN are skipped.
     */
    public void execute(IActivityComponentSummaryContainer container) {
        switch (this) {
            case TIME: container.time(); break;
            case SOCIAL_VIOLATIONS: container.socialViolations(); break;
            case SOCIAL_PROTECTION_APPS: container.socialProtectionApps(); break;
            case DEVICES_BATTERY_INFO: container.DevicesBatteryInfo(); break;
            case WEBSITE: container.website(); break;
            case VIOLATIONS: container.violations(); break;
            case APP: container.app(); break;
            case BLOCKED_APP: container.blckedApp(); break;
            default: break;
        }
    }

    /**
     * Builders of the summary tab's sections.
     */
    public interface IActivityComponentSummaryContainer {
        /**
         * Each method runs once for every matching entry in the list execute is called over, so a
         * repeated section is built twice.
         */
        void time();
        void socialViolations();
        void socialProtectionApps();
        void DevicesBatteryInfo();
        void website();
        void violations();
        void app();
        void blckedApp();
    }
}
