/*
 * Lays added views out left to right inside one horizontal LinearLayout, the only direct child a
 * HorizontalScrollView may hold, and lets them scroll sideways.
 */
package com.ixrania.surfie.views.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A row of items that scrolls sideways.
 */
public class HorizontalScrollItemView extends HorizontalScrollView {

    /**
     * All items go in here, never straight into the scroll view.
     */
    private final LinearLayout mItems;

    public HorizontalScrollItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItems = new LinearLayout(context);
        mItems.setOrientation(LinearLayout.HORIZONTAL);
        addView(mItems);
    }

    public void addItem(View item) {
        mItems.addView(item);
    }

    public void clearItems() {
        mItems.removeAllViews();
    }
}
