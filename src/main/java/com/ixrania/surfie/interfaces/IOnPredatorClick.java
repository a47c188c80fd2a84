package com.ixrania.surfie.interfaces;

import com.ixrania.surfie.views.social.PredatorView;

/**
 * Receives the predator row whose button was pressed.
 */
public interface IOnPredatorClick {
    /**
     * Passes the row itself, so it can be removed after approval.
     */
    void onPredatorClick(PredatorView view);
}
