package com.ixrania.surfie.interfaces;

/**
 * A view that slides by a fraction of its width.
 */
public interface ISlidingViewAlgorithm {
    /**
     * A fraction of the view's width, so 0.5 moves it by half of it.
     */
    float getXFraction();
    void setXFraction(float xFraction);
}
