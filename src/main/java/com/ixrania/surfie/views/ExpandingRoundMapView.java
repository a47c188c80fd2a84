package com.ixrania.surfie.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Handler;
import android.util.AttributeSet;

import com.google.android.gms.maps.MapView;
import com.ixrania.surfie.interfaces.IOnMapAnimation;

/**
 * Map view revealed and hidden through a circular clip that grows from, and shrinks back to, an
 * item's position.
 */
public class ExpandingRoundMapView extends MapView {
    /**
     * About 16 ms between frames, close to 60 frames per second.
     */
    private final int INVALIDATE_RATE = 16;
    private final int INCREASE_RADIUS_RATE = 50;

    private boolean isDecreasing;

    private int mInitRadius;
    private int mRadius;
    private float mInitialXPosition;
    private float mInitialYPosition;

    private double mCanvasMaxSize;

    private IOnMapAnimation mMapAnimationListener;

    private Path mCirclePath = new Path();
    private Handler mHandler = new Handler();

    private Runnable mIncreaseMapRunnable = new Runnable() {
        @Override
        public void run() {
            invalidate();

            // The listener is told once the radius reaches the diagonal; the radius still grows
            // one more step after that check.
            if (mRadius < mCanvasMaxSize)
                mHandler.postDelayed(this, INVALIDATE_RATE);
            else if (mMapAnimationListener != null) {
                mMapAnimationListener.onMapIncreased();
            }

            mRadius += INCREASE_RADIUS_RATE;
        }
    };

    private Runnable mDecreaseMapRunnable = new Runnable() {
        @Override
        public void run() {
            invalidate();

            // Each step shrinks the radius by 50 px until it is back at the initial item-sized
            // radius.
            if (mRadius > mInitRadius)
                mHandler.postDelayed(this, INVALIDATE_RATE);
            else if (mMapAnimationListener != null)
                mMapAnimationListener.onMapDecreased();

            mRadius -= INCREASE_RADIUS_RATE;
        }
    };

    public ExpandingRoundMapView(Context context) {
        super(context);
    }

    public ExpandingRoundMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandingRoundMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initMap(int initialX, int initialY, int itemWidth, int itemHeight) {
        setDrawingCacheEnabled(true);
        mCirclePath.setFillType(Path.FillType.WINDING);

        // Calculate the initial radius
        mInitRadius = Math.max(itemWidth / 2, itemHeight / 2);
        mRadius = mInitRadius;

        // The circle's initial position
        mInitialXPosition = initialX;
        mInitialYPosition = initialY;
    }

    public void startAnimation() {
        isDecreasing = false;
        // endAnimation inverted the fill type; the reveal clips to the inside of the circle.
        mCirclePath.setFillType(Path.FillType.WINDING);
        //calculate a maximum size of the canvas for the dark radius
        mCanvasMaxSize = Math.sqrt(Math.pow(getWidth(), 2) + Math.pow(getHeight(), 2));

        mHandler.removeCallbacks(mIncreaseMapRunnable);  // In case end of animation was initiated
        mHandler.removeCallbacks(mDecreaseMapRunnable);  // In case end of animation was initiated
        mHandler.post(mIncreaseMapRunnable);
    }

    public void endAnimation() {
        isDecreasing = true;
        // Once decreasing, dispatchDraw no longer draws the map at all, so this fill type has no
        // visible effect in the code shown.
        mCirclePath.setFillType(Path.FillType.INVERSE_EVEN_ODD);

        mHandler.removeCallbacks(mIncreaseMapRunnable);  // In case start of animation was initiated
        mHandler.removeCallbacks(mDecreaseMapRunnable);  // In case start of animation was initiated
        mHandler.post(mDecreaseMapRunnable);
    }

    public void setOnMapAnimationListener(IOnMapAnimation mapAnimationListener) {
        mMapAnimationListener = mapAnimationListener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!isDecreasing) {
            // Each frame clips to the circle of the current radius alone.
            mCirclePath.reset();
            mCirclePath.addCircle(mInitialXPosition, mInitialYPosition, mRadius, Path.Direction.CW);
            canvas.clipPath(mCirclePath);
            super.dispatchDraw(canvas);
        }
    }
}
