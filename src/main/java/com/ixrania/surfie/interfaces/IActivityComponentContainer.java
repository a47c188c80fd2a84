package com.ixrania.surfie.interfaces;

/**
 * Builders of the web and mobile tabs' sections.
 */
public interface IActivityComponentContainer {
    /**
     * Each call builds one section of a web or mobile tab.
     */
    void violations();
    void blocked();
    void time();
    void topUsed();
    void comparison();
}
