package com.ixrania.surfie.interfaces;

/**
 * A tab that shows whether it is selected.
 */
public interface ITab {
    /**
     * True shows the tab as selected, false as not selected.
     */
    void setTabSelected(boolean selected);
}
