/*
 * Moves a view horizontally by a fraction of its own width: 0.5 on a view 400 px wide sets x to
 * 200. If the view has no width yet, the move waits for a one-shot pre-draw listener.
 */
package com.ixrania.surfie.views.baseviews;

import android.view.View;
import android.view.ViewTreeObserver;

import com.ixrania.surfie.interfaces.ISlidingViewAlgorithm;

public final class ViewSlider implements ISlidingViewAlgorithm {
    private final View mView;
    private float mXFraction = 0;
    private ViewTreeObserver.OnPreDrawListener mListener;

    public ViewSlider(View view) {
        mView = view;
    }

    @Override
    public float getXFraction() {
        return mXFraction;
    }

    @Override
    public void setXFraction(float xFraction) {
        this.mXFraction = xFraction;

        int width = mView.getWidth();
        // Only one deferred listener is registered at a time. Later calls made before layout just
        // update the fraction, and the retry applies the latest value.
        if (width == 0) {
            if (mListener == null) {
                mListener = new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        mView.getViewTreeObserver()
                                .removeOnPreDrawListener(mListener);
                        mListener = null;
                        ViewSlider.this.setXFraction(mXFraction);
                        return true;
                    }
                };
                mView.getViewTreeObserver().addOnPreDrawListener(mListener);
            }
        } else {
            mView.setX(xFraction * width);
        }
    }
}
