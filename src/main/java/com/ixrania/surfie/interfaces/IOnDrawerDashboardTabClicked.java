package com.ixrania.surfie.interfaces;

import com.ixrania.surfie.comm.enums.ChildContentScreen;

/**
 * Receives the dashboard tab a view asks for.
 */
public interface IOnDrawerDashboardTabClicked {
    void onDrawerTabClicked(ChildContentScreen screen);
    /**
     * The second form also names which social account to open.
     */
    void onDrawerTabClicked(ChildContentScreen screen, String socialUserId);
}
