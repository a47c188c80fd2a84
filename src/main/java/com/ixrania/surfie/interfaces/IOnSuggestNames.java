package com.ixrania.surfie.interfaces;

/**
 * Asked for name suggestions for a place.
 */
public interface IOnSuggestNames {
    /**
     * Takes no arguments; the implementer knows which place is meant.
     */
    void onSuggestNames();
}
