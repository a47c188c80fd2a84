package com.ixrania.surfie.interfaces;

/**
 * Told when the round map has finished growing or shrinking.
 */
public interface IOnMapAnimation {
    /**
     * Called when an animation ends, with one method for each direction.
     */
    void onMapIncreased();
    void onMapDecreased();
}
