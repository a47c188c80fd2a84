package com.ixrania.surfie.interfaces;

import com.ixrania.surfie.enums.LocationActionTypes;

/**
 * Receives the location panel a view asks for.
 */
public interface IOnLocationFragmentSelected {
    /**
     * The action names which location panel to open.
     */
    void onLocationFragmentSelected(LocationActionTypes action);
}
