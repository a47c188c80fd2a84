package com.ixrania.surfie.views.basic;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;
import com.ixrania.surfie.interfaces.IViewRounder;

/**
 * This class is for using NetworkImageView with a Round shape. It uses IViewRounder in
 * ViewRounder.java.
 */
public class RoundNetworkImageView extends NetworkImageView {
    private final IViewRounder mRounder;
    
    public RoundNetworkImageView(Context context) {
        super(context);
        // Set the rounder.
        mRounder = new ViewRounder(this);
    }
    
    public RoundNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set the rounder.
        mRounder = new ViewRounder(this);
    }
    
    public RoundNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Set the rounder.
        mRounder = new ViewRounder(this);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // Use the rounder to change to round shape.
        mRounder.round(canvas);
        super.onDraw(canvas);
        mRounder.drawBordersFromBitmap(canvas);
    }
    
}
