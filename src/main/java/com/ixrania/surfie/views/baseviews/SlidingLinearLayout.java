/*
 * A LinearLayout with the same xFraction getter and setter backed by a ViewSlider. Unlike the
 * frame layout version, it does not implement ISlidingViewAlgorithm, so callers reach these
 * methods only through this class type.
 */
package com.ixrania.surfie.views.baseviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ixrania.surfie.interfaces.ISlidingViewAlgorithm;

/**
 * This linear layout tracks for x fraction making it easier to create the animation for translating it
 *
 */
public class SlidingLinearLayout extends LinearLayout {

    private ISlidingViewAlgorithm mSlider;

    public SlidingLinearLayout(Context context) {
        super(context);

        mSlider = new ViewSlider(this);
    }

    public SlidingLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        mSlider = new ViewSlider(this);
    }

    public SlidingLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mSlider = new ViewSlider(this);
    }

    public float getXFraction() { return mSlider.getXFraction(); }

    public void setXFraction(float xFraction) { mSlider.setXFraction(xFraction);}
}
