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
        // The larger half-size is used, so a non-square view is clipped only along its longer
        // axis; 200x100 gives radius 100, circle touching the left and right edges.
        final float radius = Math.max(x, y);

        mCirclePath.reset();
        mCirclePath.addCircle(x, y, radius, Path.Direction.CW);
        canvas.clipPath(mCirclePath);
        super.dispatchDraw(canvas);
    }
}
