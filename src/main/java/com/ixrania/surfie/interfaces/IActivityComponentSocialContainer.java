package com.ixrania.surfie.interfaces;

/**
 * Builders of the social tab's sections.
 */
public interface IActivityComponentSocialContainer {
    /**
     * Each call builds one section of the social tab.
     */
    void socialViolations();
    void time();
    void predators();
    void newFriends();
    void popular();
}
