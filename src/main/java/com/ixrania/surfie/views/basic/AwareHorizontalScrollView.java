/*
 * Reports the view's current vertical and then horizontal scroll offsets to an optional
 * IOnScrollChange listener after each scroll change.
 */
package com.ixrania.surfie.views.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.ixrania.surfie.interfaces.IOnScrollChange;

public class AwareHorizontalScrollView extends HorizontalScrollView {

    private IOnScrollChange onScrollChangeListener;

    public AwareHorizontalScrollView(Context context) {
        super(context);
    }

    public AwareHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AwareHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollChangeListener(IOnScrollChange onScrollChangeListener) {
        this.onScrollChangeListener = onScrollChangeListener;
    }

    @Override
    protected void onScrollChanged(int horizontalOrigin, int verticalOrigin, int oldHorizontalOrigin, int oldVerticalOrigin) {
        super.onScrollChanged(horizontalOrigin, verticalOrigin, oldHorizontalOrigin, oldVerticalOrigin);

        // Passes the values from getScrollY() and getScrollX() rather than the callback's
        // parameters. The vertical callback always fires before the horizontal one, even though
        // this view scrolls horizontally.
        if (onScrollChangeListener != null) {
            onScrollChangeListener.onScrollYChange(getScrollY());
            onScrollChangeListener.onScrollXChange(getScrollX());
        }
    }
}
