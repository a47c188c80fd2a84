package com.ixrania.surfie.views.basic;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import com.poccadotapps.ixrania.R;

/**
 * The Class SwipeHintView.
 */
public class SwipeHintView extends ImageView {
    
    /**
     * Instantiates a new SwipeHintView, the swipe icon that shows swipe direction when user try to
     * move an item.
     * 
     * @param context        the context
     */
    public SwipeHintView(final Context context) {
        super(context);
        setImageResource(R.drawable.swipe_hint_left_arrow);
    }
    
    
    /* (non-Javadoc)
     * @see android.view.View#setTranslationX(float)
     */
    @Override
    public void setTranslationX(final float offset) {
        super.setTranslationX(offset);
        // Assumes the view is attached, because getParent() is cast and dereferenced. Alpha falls
        // linearly from 1 at offset 0 to 0 at the parent's full width.
        final float parentWidth = ((View) getParent()).getWidth();
        setAlpha((parentWidth - Math.abs(offset)) / parentWidth);
    }
    
    /* (non-Javadoc)
     * @see android.widget.ImageView#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
    }
    
}
