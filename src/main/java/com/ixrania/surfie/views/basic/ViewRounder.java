package com.ixrania.surfie.views.basic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.view.View;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.interfaces.IViewRounder;

/**
 * Implementation of the viewRounder interface. This class can be used in every view for round shaping.
 */
final class ViewRounder implements IViewRounder {
    
    /** The Path. */
    private final Path mPath = new Path();
    
    /** The View. */
    private final View mView;
    
    /** The border paint. */
    private final Paint mBorderPaint;
    
    /** The middle paint. Used to draw a white circle inside the round image */
    private final Paint mMiddlePaint;
    
    /** The mask paint. */
    private final Paint mMaskPaint;
    
    /** The mask bitmap. */
    private final Bitmap mMaskBitmap;

    /** Border Width */
    private final int BORDER_WIDTH = 1;
    
    /**
     * Instantiates a new view rounder.
     *
     * @param view
     *            the view
     */
    public ViewRounder(final View view) {
        mView = view;
        
        final Context context = view.getContext().getApplicationContext();
        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setStrokeWidth(BORDER_WIDTH);
        mBorderPaint.setColor(context.getResources().getColor(R.color.round_picture_borders));
        
        mMiddlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMiddlePaint.setStrokeWidth(BORDER_WIDTH);
        mMiddlePaint.setColor(context.getResources().getColor(R.color.white));
    
        
        mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLEAR mode erases destination pixels wherever the mask bitmap has coverage.
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        mMaskBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.profile_shd);

    }
    
    /* (non-Javadoc)
     * @see com.ixrania.surfie.interfaces.IViewRounder#round(android.graphics.Canvas)
     */
    @Override
    public void round(final Canvas canvas) {
        
        // On API 17 and older, clipPath is not supported with hardware acceleration, so the view
        // switches to a software layer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        
        float halfWidth = mView.getWidth() / 2f;
        float halfHeight = mView.getHeight() / 2f;
        // Uses the smaller half-size, so on a non-square view the circle fits the shorter sides.
        float radius = Math.min(halfWidth, halfHeight);
        
        // radius not including the border
        mPath.reset();
        // The clip is one border width inside the edge, leaving room for the border ring drawn by
        // drawBorders.
        mPath.addCircle(halfWidth, halfHeight, radius - BORDER_WIDTH, Path.Direction.CW);
        canvas.clipPath(mPath);

    }
    
    /* (non-Javadoc)
     * @see com.ixrania.surfie.interfaces.IViewRounder#drawBorders(android.graphics.Canvas)
     */
    @Override
    public void drawBorders(final Canvas canvas) {

        float halfWidth = mView.getWidth() / 2f;
        float halfHeight = mView.getHeight() / 2f;
        float radius = Math.min(halfWidth, halfHeight);

        canvas.drawCircle(halfWidth, halfHeight, radius, mBorderPaint);
        canvas.drawCircle(halfWidth, halfHeight, radius - BORDER_WIDTH, mMiddlePaint);

    }
    
    /* (non-Javadoc)
     * @see com.ixrania.surfie.interfaces.IViewRounder#drawBordersFromBitmap(android.graphics.Canvas)
     */
    @Override
    public void drawBordersFromBitmap(final Canvas canvas) {
        // The save and restore pair keeps this draw from leaving any canvas state changed for
        // later drawing.
        canvas.save();
        // Drawing with XFER mode of PorterDuff.Mode.CLEAR removes the content of the canvas where the mask
        // bitmap is drawn.
        canvas.drawBitmap(mMaskBitmap, 0, 0, mMaskPaint);
        canvas.restore();
    }
    
}
