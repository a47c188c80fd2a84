/*
 * Stand-in for the holocircularprogressbar widget (com.pascalwelsch.holocircularprogressbar), which
 * no registry serves: a ring with the progress drawn as an arc from the top, clockwise, and the
 * marker as a short tick at its own position. Progress and marker are fractions from 0 to 1.
 */
package com.pascalwelsch.holocircularprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class HoloCircularProgressBar extends View {

    private final Paint mBackground = stroke(Color.rgb(0xD8, 0xDC, 0xE0));
    private final Paint mProgressPaint = stroke(Color.rgb(0x1E, 0x88, 0xE5));
    private final Paint mMarkerPaint = stroke(Color.rgb(0xE5, 0x39, 0x35));
    private final RectF mBounds = new RectF();
    private float mProgress;
    private float mMarkerProgress;

    /**
     * The XML attributes are not read here, so colors and stroke width stay fixed.
     */
    public HoloCircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(float progress) {
        mProgress = Math.max(0f, Math.min(progress, 1f));
        invalidate();
    }

    public void setMarkerProgress(float progress) {
        mMarkerProgress = Math.max(0f, Math.min(progress, 1f));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = mBackground.getStrokeWidth();
        mBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(mBounds, 0, 360, false, mBackground);
        canvas.drawArc(mBounds, -90, 360 * mProgress, false, mProgressPaint);
        canvas.drawArc(mBounds, -90 + 360 * mMarkerProgress - 2, 4, false, mMarkerPaint);
    }

    private Paint stroke(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
        paint.setColor(color);
        return paint;
    }
}
