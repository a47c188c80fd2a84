package com.ixrania.surfie.interfaces;

import android.graphics.Canvas;

/**
 * Clips a view to a round shape and draws its borders.
 */
public interface IViewRounder {
    /**
     * All three work only on the canvas they are given.
     */
    void round(Canvas canvas);
    void drawBorders(Canvas canvas);
    void drawBordersFromBitmap(Canvas canvas);
}
