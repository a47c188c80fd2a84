/*
 * Draws one filled rectangle from the left edge, as wide as the stored percentage of the view, in
 * blue (the default) or white.
 */
package com.ixrania.surfie.views.basic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.poccadotapps.ixrania.R;

/**
 * A bar filled from the left to a percentage of the view's width; more than 100 fills it all.
 */
public class HorizontalBarView extends View {

    private final Paint mPaint = new Paint();
    /**
     * Only setBarPercent changes this, and it clamps to 0–100, so the bar never reaches past the
     * right edge.
     */
    private int mPercent;

    public HorizontalBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBarBlue();
    }

    public void setBarWhite() {
        mPaint.setColor(getResources().getColor(R.color.bar_white));
        invalidate();
    }

    public void setBarBlue() {
        mPaint.setColor(getResources().getColor(R.color.bar_blue));
        invalidate();
    }

    public void setBarPercent(int percent) {
        // For example, 150 becomes 100 and -5 becomes 0.
        mPercent = Math.max(0, Math.min(percent, 100));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For a view 200 pixels wide at 40 percent, the right edge is 200 * 40 / 100f = 80.
        canvas.drawRect(0, 0, getWidth() * mPercent / 100f, getHeight(), mPaint);
    }
}
