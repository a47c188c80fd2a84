package com.ixrania.surfie.views.basic;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.interfaces.IViewRippleEffectAlgo;

/**
 * The Class ViewRippler is a utility for making a ripple animation which starts from the point touched
 * in a view and spreads along the screen.
 * For this to work correctly, the view must invoke makeRipple in its onDraw. This class registers itself
 * as the view's onTouchListener.
 */
public class ViewRippler implements IViewRippleEffectAlgo, View.OnTouchListener {
    
    /**
     * Delay between invalidate calls, in milliseconds.
     */
    private final int INVALIDATE_RATE = 1000 / 60; // 60 fps
    
    /**
     * Increase of the ripple radius on each step, in pixels.
     */
    private final int INCREASE_SPEED = 1000 / 20;
    
    /**
     * The Constant ALPHA_DECREASE_RATE, in percentages.
     */
    private final float ALPHA_DECREASE_RATE = 0.9f; // Decrease 10 percent of alpha each time.
    
    /**
     * Paint of the ripple circle.
     */
    private Paint circlePaint = new Paint();
    
    /**
     * Current ripple radius.
     */
    private double drawRadius = 0;
    
    private int x, y;
    /**
     * The base color that each ripple starts from; the fade only lowers its alpha.
     */
    private int maskColor;
    private View mView;
    
    /**
     * Handler for the repetitive actions.
     */
    private Handler mHandler = new Handler();
    
    /**
     * Instantiates a new ViewRippler.
     *
     * @param view
     *            the view this rippler is used on.
     */
    public ViewRippler(final View view) {
        mView = view;
        init();
    }
    
    /**
     * Initialize the rippler.
     */
    private void init() {
        circlePaint.setAntiAlias(true);
        // Read from the application context, so the rippler holds no reference to an Activity
        // context.
        maskColor = mView.getContext().getApplicationContext().getResources().getColor(R.color.onTop);
        circlePaint.setColor(maskColor);
        circlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        circlePaint.setStrokeWidth(2);
        
        mView.setOnTouchListener(this);
    }
    
    /**
     * Start the ripple animation.
     * 
     * @param x
     *            The x coordinate of the point at which the ripple animation starts from
     * @param y
     *            The y coordinate of the point at which the ripple animation starts from
     */
    private void startAnimation(final int x, final int y) {
        
        this.x = x;
        this.y = y;
        this.drawRadius = 1;
        this.circlePaint.setColor(maskColor);
        
        // Both runnables are cancelled before restarting, so a new touch never runs alongside an
        // older ripple.
        mHandler.removeCallbacks(mIncrease);
        mHandler.removeCallbacks(mDecrease);
        mHandler.post(mIncrease);
    }
    
    /**
     * A runnable the increases the ripple circle.
     */
    private Runnable mIncrease = new Runnable() {
        @Override
        public void run() {
            mView.invalidate();
            
            int maxDimension = Math.max(mView.getWidth(), mView.getHeight());
            // The radius grows by 50 px each frame until it reaches the larger side of the view,
            // then the fade starts.
            if (drawRadius < maxDimension) {
                mHandler.postDelayed(this, INVALIDATE_RATE);
            } else {
                mHandler.postDelayed(mDecrease, INVALIDATE_RATE);
            }
            drawRadius += INCREASE_SPEED;
        }
        
    };
    
    /**
     * A runnable that decrease the ripple circle alpha.
     */
    private Runnable mDecrease = new Runnable() {
        @Override
        public void run() {
            mView.invalidate();
            int alpha = Math.round(Color.alpha(circlePaint.getColor()));
            
            if (alpha > 0) {
                mHandler.postDelayed(this, INVALIDATE_RATE);
            } else {
                mView.invalidate();
            }
            // Integer truncation makes alpha reach 0: 255 drops to 229, then 206, and so on. Once
            // it is 0, the last run stops posting.
            alpha *= ALPHA_DECREASE_RATE;
            circlePaint.setColor(
                    Color.argb(alpha, Color.red(maskColor),
                            Color.green(maskColor), Color.blue(maskColor)));
        }
    };
    
    /* (non-Javadoc)
     * @see com.ixrania.surfie.interfaces.IViewRippleEffectAlgo#makeRipple(android.graphics.Canvas)
     */
    @Override
    public void makeRipple(final Canvas canvas) {
        // No ripple in view editor.
        if (!mView.isInEditMode()) {
            canvas.drawCircle(x, y, (int) drawRadius, circlePaint);
        }
    }
    
    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                v.performClick();
                break;
            case MotionEvent.ACTION_DOWN:
                startAnimation((int) event.getX(), (int) event.getY());
                break;
            default:
                break;
        }
        return true;
    }
}
