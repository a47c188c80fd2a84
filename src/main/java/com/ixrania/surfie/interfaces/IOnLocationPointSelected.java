package com.ixrania.surfie.interfaces;

import com.ixrania.surfie.views.LocationHistoryPointView;

/**
 * Receives the location point chosen in the history strip.
 */
public interface IOnLocationPointSelected {
    /**
     * Passes the chosen point's view, not just its data.
     */
    void onLocationPointSelected(LocationHistoryPointView point);
}
