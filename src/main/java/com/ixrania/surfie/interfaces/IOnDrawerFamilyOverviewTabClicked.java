package com.ixrania.surfie.interfaces;

import com.ixrania.surfie.enums.DrawerFamilyOverviewTabs;

/**
 * Receives the family overview drawer's item.
 */
public interface IOnDrawerFamilyOverviewTabClicked {
    /**
     * Called with the drawer item the user chose.
     */
    void onDrawerTabClicked(DrawerFamilyOverviewTabs tab);
}
