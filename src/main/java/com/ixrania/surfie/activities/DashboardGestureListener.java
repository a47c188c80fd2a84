package com.ixrania.surfie.activities;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Gestures on an item of a dashboard tab: a tap clicks the item, a sideways fling moves the
 * dashboard to the next or the previous tab.
 */
public class DashboardGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final View mView;
    private final ChildDashboardActivity mActivity;

    public DashboardGestureListener(View view, ChildDashboardActivity activity) {
        mView = view;
        mActivity = activity;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Claiming the down event is what keeps the rest of the gesture coming; returning false
        // here would lose every later tap and fling.
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return mView.performClick();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A fling that is mostly vertical is left unhandled, so vertical scrolling keeps working.
        if (Math.abs(velocityX) <= Math.abs(velocityY)) {
            return false;
        }
        // A leftward fling (negative x velocity) goes to the next tab, a rightward one to the
        // previous.
        mActivity.showAdjacentTab(velocityX < 0 ? 1 : -1);
        return true;
    }
}
