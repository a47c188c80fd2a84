/*
 * Overlay that tints everything except a rectangular hole, then draws its children. setHole stores
 * the hole's bounds and requests a redraw. dispatchDraw clips the hole out and fills the rest of
 * the canvas before the children are drawn.
 */
package com.ixrania.surfie.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.poccadotapps.ixrania.R;

public class TipView extends RelativeLayout {
    private int mLeft;
    private int mRight;
    private int mTop;
    private int mBottom;
    int mDashboardColor;

    public TipView(Context context) {
        super(context);

        init();
    }

    public TipView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public TipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        // The tint takes only the red, green and blue parts of this color; its own alpha is
        // replaced in dispatchDraw.
        mDashboardColor = getResources().getColor(R.color.save_location_radius_border);
    }

    /**
     * Arguments come in left, top, right, bottom order, while the fields are stored in a different
     * order.
     */
    public void setHole(int left, int top, int right, int bottom){
        mLeft = left;
        mRight = right;
        mTop = top;
        mBottom = bottom;

        invalidate();
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {

        // The hole is shifted from the given bounds: the top rises 50 px and the bottom rises 10
        // px. For example, setHole(0, 200, 100, 300) leaves (0, 150, 100, 290) unpainted.
        Rect rect = new Rect(mLeft, mTop - 50, mRight, mBottom - 10);
        // There is no save or restore around this clip, so it also applies to super.dispatchDraw,
        // and children inside the hole are not drawn either.
        canvas.clipRect(rect, Region.Op.DIFFERENCE);
        // Alpha 229 of 255, about 90 percent opaque.
        canvas.drawARGB(229, Color.red(mDashboardColor), Color.green(mDashboardColor), Color.blue(mDashboardColor));

        super.dispatchDraw(canvas);
    }
}
