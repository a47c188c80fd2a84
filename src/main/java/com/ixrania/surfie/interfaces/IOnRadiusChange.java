package com.ixrania.surfie.interfaces;

/**
 * Receives the radius chosen for a saved place, in meters.
 */
public interface IOnRadiusChange {
    /**
     * Whole meters only; fractions of a meter can't be passed.
     */
    void onRadiusChange(int radius);
}
