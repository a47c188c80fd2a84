package com.ixrania.surfie.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.google.android.gms.maps.MapView;

/**
 * Map clipped to a circle centred in the view.
 */
public class RoundMapView extends MapView {
    private Path mCirclePath = new Path();

    public RoundMapView(Context context) {
        super(context);
    }

    public RoundMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        final float x = (getWidth() / 2f);
        final float y = (getHeight() / 2f);
        // The smaller half-size is used, so the circle fits a non-square view; 200x100 gives
        // radius 50, circle touching the top and bottom edges.
        final float radius = Math.min(x, y);

        mCirclePath.reset();
        mCirclePath.addCircle(x, y, radius, Path.Direction.CW);
        canvas.clipPath(mCirclePath);
        super.dispatchDraw(canvas);
    }
}
