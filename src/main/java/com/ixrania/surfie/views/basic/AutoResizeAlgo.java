package com.ixrania.surfie.views.basic;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Shrinks the TextView's text size in 2px steps until it fits the view, optionally ellipsizing
 * once the minimum size is reached.
 */
class AutoResizeAlgo implements IAutoResizeAlgo {

    private static final String ELLIPSIS = "...";
    private static final float MIN_TEXT_SIZE = 10.0f;

    private final TextView mTextView;
    /**
     * Every hook returns early until enable() is called.
     */
    private boolean mEnableAlgo = false;
    private boolean mNeedsResize = false;

    private float mTextSize;
    private float mMaxTextSize = 0.0f;
    private float mMinTextSize = MIN_TEXT_SIZE;
    private float mSpacingMult = 1.0f;
    private float mSpacingAdd = 0.0f;
    private boolean mAddEllipsis = true;

    private OnTextResizeListener mTextResizeListener;

    AutoResizeAlgo(TextView textView) {
        mTextView = textView;
        mTextSize = textView.getTextSize();
    }

    @Override
    public void enable() {
        mEnableAlgo = true;
    }

    @Override
    public void onTextChanged() {
        mNeedsResize = true;
        // New text starts again from the full size, so it can grow back after an earlier shrink.
        resetTextSize();
    }

    @Override
    public void resetTextSize() {
        if (!mEnableAlgo) {
            return;
        }
        if (mTextSize > 0) {
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (!mEnableAlgo) {
            return;
        }
        // Uses OR so a pending resize is not cleared by a later call with an unchanged size.
        mNeedsResize |= (w != oldw) || (h != oldh);
    }

    @Override
    public void setOnResizeListener(OnTextResizeListener mTextResizeListener) {
        this.mTextResizeListener = mTextResizeListener;
    }

    @Override
    public void setTextSize() {
        // Captures the view's current size as the base that resizing starts from.
        mTextSize = mTextView.getTextSize();
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        this.mSpacingMult = mult;
        this.mSpacingAdd = add;
    }

    @Override
    public float getMaxTextSize() {
        return mMaxTextSize;
    }

    @Override
    public void setMaxTextSize(float maxTextSize) {
        this.mMaxTextSize = maxTextSize;
        if (!mEnableAlgo) {
            return;
        }
        mTextView.requestLayout();
        mTextView.invalidate();
    }

    @Override
    public float getMinTextSize() {
        return mMinTextSize;
    }

    @Override
    public void setMinTextSize(float minTextSize) {
        this.mMinTextSize = minTextSize;
        if (!mEnableAlgo) {
            return;
        }
        mTextView.requestLayout();
        mTextView.invalidate();
    }

    @Override
    public boolean getAddEllipsis() {
        return mAddEllipsis;
    }

    @Override
    public void setAddEllipsis(boolean addEllipsis) {
        this.mAddEllipsis = addEllipsis;
    }

    @Override
    public void layout(boolean changed, int left, int top, int right, int bottom) {
        if (!mEnableAlgo) {
            return;
        }
        if (changed || mNeedsResize) {
            // Limits leave out the compound padding, which covers both padding and drawables.
            int widthLimit = (right - left) - mTextView.getCompoundPaddingLeft() - mTextView.getCompoundPaddingRight();
            int heightLimit = (bottom - top) - mTextView.getCompoundPaddingBottom() - mTextView.getCompoundPaddingTop();
            resizeText(widthLimit, heightLimit);
        }
    }

    private void resizeText(int width, int height) {
        CharSequence text = mTextView.getText();
        // Do not resize if the view does not have dimensions or there is no text or if mTextSize has not been initialized
        if (text == null || text.length() == 0 || height <= 0 || width <= 0 || mTextSize == 0) {
            return;
        }

        TextPaint textPaint = mTextView.getPaint();
        float oldTextSize = textPaint.getTextSize();
        // A positive maximum caps the starting size. Zero means no cap.
        float targetTextSize = mMaxTextSize > 0 ? Math.min(mTextSize, mMaxTextSize) : mTextSize;
        int textHeight = getTextHeight(text, textPaint, width, targetTextSize);
        while (textHeight > height && targetTextSize > mMinTextSize) {
            // Steps down by 2px, clamped at the minimum. For example, 15 goes to 13, then 11, then
            // 10 with a minimum of 10.
            targetTextSize = Math.max(targetTextSize - 2, mMinTextSize);
            textHeight = getTextHeight(text, textPaint, width, targetTextSize);
        }

        // Ellipsizing only happens when even the minimum size still overflows.
        if (mAddEllipsis && targetTextSize == mMinTextSize && textHeight > height) {
            // Make a copy of the original TextPaint object for measuring, at the minimum size
            TextPaint textPaintCopy = new TextPaint(textPaint);
            textPaintCopy.setTextSize(targetTextSize);
            // Draw using a static layout
            StaticLayout layout = new StaticLayout(text, textPaintCopy, width, Layout.Alignment.ALIGN_NORMAL, mSpacingMult, mSpacingAdd, false);
            // Check that we have a least one line of rendered text
            if (layout.getLineCount() > 0) {
                // Since the line at the specific vertical position would be cut off,
                // we must trim up to the previous line
                int lastLine = layout.getLineForVertical(height) - 1;
                // If the text would not even fit on a single line, clear it
                if (lastLine < 0) {
                    mTextView.setText("");
                }
                else {
                    // Get the start of the last line that fits
                    int start = layout.getLineStart(lastLine);
                    // Get the end of that line
                    int end = layout.getLineEnd(lastLine);
                    // Get the width of the line
                    float lineWidth = layout.getLineWidth(lastLine);
                    // Get the width of the ellipsis character
                    float ellipseWidth = textPaintCopy.measureText(ELLIPSIS);
                    // Trim characters off until we have enough room to draw the ellipsis
                    while (width < lineWidth + ellipseWidth) {
                        // Each pass drops one character from the end and remeasures from the line
                        // start.
                        lineWidth = textPaintCopy.measureText(text.subSequence(start, --end + 1).toString());
                    }
                    mTextView.setText(text.subSequence(0, end) + ELLIPSIS);
                }
            }
        }

        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, targetTextSize);
        setLineSpacing(mSpacingAdd, mSpacingMult);

        if (mTextResizeListener != null) {
            mTextResizeListener.onTextResize(mTextView, oldTextSize, targetTextSize);
        }

        // Cleared so later layouts skip resizing until the text or the size changes.
        mNeedsResize = false;
    }

    /**
     * Set the text size of the text paint object and use a static layout to render text off screen before measuring
     */
    private int getTextHeight(CharSequence text, TextPaint paint, int width, float textSize) {
        // Copy the text paint object with the given text size
        TextPaint textPaintCopy = new TextPaint(paint);
        // Measures on a copy so the view's own paint keeps its size.
        textPaintCopy.setTextSize(textSize);
        // Draw using a static layout
        StaticLayout layout = new StaticLayout(text, textPaintCopy, width, Layout.Alignment.ALIGN_NORMAL, mSpacingMult, mSpacingAdd, true);
        return layout.getHeight();
    }

    interface OnTextResizeListener {

        void onTextResize(TextView textView, float oldSize, float newSize);
    }
}
