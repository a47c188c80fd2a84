/*
 * Wraps a WebsiteView in a FrameLayout drawn with the card background and passes every
 * IWebsiteView call through to that inner view. A touch listener set on the wrapper is stored and
 * also called for touches that land on the inner view, with the wrapper given as the source view.
 * Stacked-card gesture handling therefore sees the wrapper whichever of the two views was touched.
 */
package com.ixrania.surfie.views.web;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.responseentities.MobileWebItemResponseEntity;
import com.ixrania.surfie.views.baseviews.StackedCardTouchListener;

public class WebsiteWrapView extends FrameLayout implements IWebsiteView{

    /**
     * Created once in the constructor and never replaced, so every delegating method below always
     * reaches the same inner view.
     */
    private final WebsiteView mWebsiteView;
    /**
     * Kept alongside the framework's own listener so the inner view's forwarder can reach it;
     * while null, touches on the inner view return false and are not consumed.
     */
    private OnTouchListener mTouchListener;


    public WebsiteWrapView(Context context, boolean blocked, StackedCardTouchListener.IStackedCardEventListener callbacks) {
        super(context);

        setBackgroundResource(R.drawable.card);
        mWebsiteView = new WebsiteView(context, blocked, callbacks);
        addView(mWebsiteView);

        // Forward touches on the inner view to this wrapper's listener, with the wrapper as source
        mWebsiteView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(mTouchListener != null){
                    return mTouchListener.onTouch(WebsiteWrapView.this, event);
                }
                return false;
            }
        });

    }

    @Override
    public boolean performClick() {
        // The wrapper's click handling runs first, but its result is discarded: the click counts
        // as handled only if the inner view handles it.
        super.performClick();
        return mWebsiteView.performClick();
    }

    @Override
    public void setOnTouchListener(OnTouchListener onTouchListener) {
        super.setOnTouchListener(onTouchListener);
        // Read on each inner touch rather than captured once, so a later replacement or null takes
        // effect on the inner view's next event.
        mTouchListener = onTouchListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public void respondToClicks(boolean respond) {
        mWebsiteView.respondToClicks(respond);
    }

    @Override
    public int getCardWidth() {
        return mWebsiteView.getCardWidth();
    }

    @Override
    public int getCardHeight() {
        return mWebsiteView.getCardHeight();
    }

    @Override
    public void setShade(float alpha) {
        mWebsiteView.setShade(alpha);
    }

    @Override
    public void setData(MobileWebItemResponseEntity data) {
        mWebsiteView.setData(data);
    }

    @Override
    public int getCardOffset() {
        return mWebsiteView.getCardOffset();
    }

    @Override
    public int getMaxVisibleCards() {
        return mWebsiteView.getMaxVisibleCards();
    }
}
