package com.ixrania.surfie.views.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that can shrink its text to fit its size (see AutoResizeAlgo); views made in code ask
 * for it through the (Context, boolean) constructor.
 */
public class CustomTextView extends TextView {

    private IAutoResizeAlgo mResizeAlgo;

    /**
     * Only views made in code can start with resizing on; views inflated from layouts start with
     * it off.
     */
    public CustomTextView(Context context, boolean autoResize) {
        super(context);
        init(autoResize);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(false);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(false);
    }

    /**
     * Runs after super(), so text set from inside the super constructor arrives before the
     * algorithm exists.
     */
    private void init(boolean autoResize) {
        mResizeAlgo = new AutoResizeAlgo(this);
        if (autoResize) {
            mResizeAlgo.enable();
        }
    }

    public void setMinTextSize(float minTextSize) {
        mResizeAlgo.setMinTextSize(minTextSize);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // TextView sets its first text before this view's algorithm exists
        if (mResizeAlgo != null) {
            mResizeAlgo.onTextChanged();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Size and layout changes only come after construction, so the algorithm exists here.
        mResizeAlgo.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mResizeAlgo.layout(changed, left, top, right, bottom);
    }
}
