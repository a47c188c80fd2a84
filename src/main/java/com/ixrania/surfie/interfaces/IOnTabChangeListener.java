package com.ixrania.surfie.interfaces;

/**
 * Receives the index of the tab chosen.
 */
public interface IOnTabChangeListener {
    /**
     * Only the index is passed; the listener maps it to a tab.
     */
    void onTabChange(int index);
}
