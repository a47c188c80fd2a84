/*
 * A FrameLayout that exposes an xFraction property through ISlidingViewAlgorithm and passes both
 * the getter and the setter to a ViewSlider built around this view. Every constructor creates that
 * ViewSlider, so the delegate is never null when the property is read or written.
 */
package com.ixrania.surfie.views.baseviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ixrania.surfie.interfaces.ISlidingViewAlgorithm;

/**
 * This frame layout tracks for x fraction making it easier to create the animation for translating it
 *
 */
public class SlidingFrameLayout extends FrameLayout implements ISlidingViewAlgorithm {

    private ISlidingViewAlgorithm mSlider;

    public SlidingFrameLayout(Context context) {
        super(context);

        mSlider = new ViewSlider(this);
    }

    public SlidingFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        mSlider = new ViewSlider(this);
    }

    public SlidingFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mSlider = new ViewSlider(this);
    }

    @Override
    public float getXFraction() { return mSlider.getXFraction(); }

    @Override
    public void setXFraction(float xFraction) { mSlider.setXFraction(xFraction);}
}
