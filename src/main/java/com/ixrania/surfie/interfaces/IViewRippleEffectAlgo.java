package com.ixrania.surfie.interfaces;

import android.graphics.Canvas;

/**
 * Draws a ripple on a view.
 */
public interface IViewRippleEffectAlgo {
    /**
     * Draws onto the canvas the view is being drawn on.
     */
    void makeRipple(Canvas canvas);
}
