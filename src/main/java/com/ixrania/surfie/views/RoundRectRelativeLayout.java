/*
 * A RelativeLayout that clips its children to a rectangle with rounded corners. The corner radius
 * comes from the first attribute of the RoundRectLayout styleable, or from setRadius. Each draw
 * rebuilds the clip path to the current size, so the rounding follows size changes.
 */
package com.ixrania.surfie.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.poccadotapps.ixrania.R;

public class RoundRectRelativeLayout extends RelativeLayout {
    private static final float DEFAULT_RADIUS = 0;
    private final Path mPath = new Path();
    private float mRadius = DEFAULT_RADIUS;

    public RoundRectRelativeLayout(final Context context) {
        super(context);
    }

    public RoundRectRelativeLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // The one-argument constructor skips this, so code-created instances keep radius 0 until
        // setRadius is called.
        getRadius(context, attrs);
    }

    public RoundRectRelativeLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        getRadius(context, attrs);
    }

    private void getRadius(final Context context, final AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.RoundRectLayout);

            // Index 0 is the first attribute declared in the RoundRectLayout styleable. A missing
            // attribute leaves the radius at 0, which clips to a plain rectangle.
            mRadius = a.getDimension(0, DEFAULT_RADIUS);

            // The TypedArray must be recycled after use so the framework can reuse it.
            a.recycle();
        }
    }

    public void setRadius(final float radius)
    {
        // Nothing is redrawn here; the new radius is used on the next dispatchDraw.
        mRadius = radius;
    }

    @Override
    protected void dispatchDraw(final Canvas canvas) {
        // Use a software layer below API 18, where clipPath has no hardware support
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        mPath.reset();
        // The path covers the full current width and height with the same x and y radius. A 100x60
        // view with radius 10 gets 10 px round corners.
        mPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), mRadius, mRadius, Path.Direction.CCW);
        // The clip is set before the children draw, so everything they paint is cut to the rounded
        // shape.
        canvas.clipPath(mPath);

        super.dispatchDraw(canvas);
    }
}
