/*
 * Turns touches on a card into horizontal drags, flings or clicks for an
 * IStackedCardEventListener. ACTION_DOWN records the start point and translation and clears the
 * drag state. Each ACTION_MOVE measures the distance from that start, forwards horizontal drags as
 * translations and, when vertical override is allowed, lets a vertical drag claim the gesture; it
 * also records whether the move went left past the paging slop. ACTION_UP reports fling or noFling
 * after a horizontal drag, or performs a click when nothing was dragged, then releases the
 * intercept locks. ACTION_CANCEL only resets and releases.
 */
package com.ixrania.surfie.views.baseviews;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.view.MotionEventCompat;

import com.ixrania.surfie.utils.Logger;

import java.util.Arrays;

public class StackedCardTouchListener implements View.OnTouchListener {
    private static final int INVALID_POINTER_ID = -1;

    private float mActionDownX, mActionDownY, mInitialTranslationX;
    private float mTranslateX;
    /**
     * Read once in the constructor from the card, so later width changes are not picked up.
     */
    private int mWidth;

    private int mActivePointerId = INVALID_POINTER_ID;
    /**
     * A move counts toward a fling only when its distance from the start is more negative than
     * minus this value.
     */
    private int mPagingTouchSlop;
    private boolean mBeingDraggedHorizontally = false;
    private boolean mBeingDraggedVertically = false;

    /**
     * When true, a vertical drag that begins first stops horizontal dragging and asks the parent
     * not to intercept.
     */
    private boolean mAllowVerticalOverride;

    // The last 3 moves are tracked; a leftward move in any of them triggers a fling
    private static final int NUM_OF_MOVES_TO_DETECT_FLING = 3;
    private boolean[] mFling = new boolean[NUM_OF_MOVES_TO_DETECT_FLING];
    /**
     * Next slot to write in mFling. For example, with a slop of 16, moves at dx -20, -5, -3 store
     * true, false, false, and the gesture still counts as a fling on ACTION_UP.
     */
    private int mFlingIndex = 0;
    /**
     * Distance from the start on the latest move, truncated to int. It is negative for leftward
     * motion and passed to fling().
     */
    private int mDx;

    private final IStackedCardEventListener mEventListener;

    private void initConfig(Context context) {
        ViewConfiguration vc = ViewConfiguration.get(context);
        mPagingTouchSlop = vc.getScaledPagingTouchSlop();
    }

    public StackedCardTouchListener(Context context, IStackedCardEventListener listener, IStackedCard card) {
        this(context, listener, card, false);
    }

    /**
     * Only the card's width is read. The card itself is not stored.
     */
    public StackedCardTouchListener(Context context, IStackedCardEventListener listener, IStackedCard card, boolean allowVerticalOverride) {
        mEventListener = listener;
        mWidth = card.getCardWidth();

        mAllowVerticalOverride = allowVerticalOverride;

        initConfig(context);
    }

    public void setAllowVerticalOverride(boolean val)
    {
        mAllowVerticalOverride = val;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int pointerIndex;

        final int action = MotionEventCompat.getActionMasked(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                pointerIndex = MotionEventCompat.getActionIndex(event);
                mActionDownX = MotionEventCompat.getX(event, pointerIndex);
                mActionDownY = MotionEventCompat.getY(event, pointerIndex);
                mInitialTranslationX = mTranslateX = view.getTranslationX();
                mActivePointerId = MotionEventCompat.getPointerId(event, pointerIndex);

                mBeingDraggedVertically = false;
                mBeingDraggedHorizontally = false;
                // A new gesture starts with no fling flags left from the last one.
                Arrays.fill(mFling, false);
                // Returning true for ACTION_DOWN keeps the rest of the gesture coming to this
                // listener. Every other action falls through and returns false.
                return true;

            case MotionEvent.ACTION_POINTER_UP:
                pointerIndex = MotionEventCompat.getActionIndex(event);
                final int pointerId = MotionEventCompat.getPointerId(event, pointerIndex);

                if (pointerId == mActivePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    // Only the X origin moves to the remaining pointer; the Y origin stays at the
                    // first pointer's down point.
                    mActionDownX = MotionEventCompat.getX(event, newPointerIndex);

                    pointerIndex = newPointerIndex;

                    mActivePointerId = MotionEventCompat.getPointerId(event, pointerIndex);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                final int activePointerId = mActivePointerId;
                // Moves that arrive after ACTION_UP or ACTION_CANCEL, or before any ACTION_DOWN,
                // are ignored.
                if (INVALID_POINTER_ID == activePointerId) {
                    break;
                }

                pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);

                final float x = MotionEventCompat.getX(event, pointerIndex);
                final float y = MotionEventCompat.getY(event, pointerIndex);

                // Both distances are measured from the gesture's start, not from the previous
                // move.
                float dx = x - mActionDownX;
                float dy = y - mActionDownY;

                // Dragging starts once the truncated distance exceeds 2 px, so a dx of 2.9
                // truncates to 2 and does not yet start it. Once started, the drag continues even
                // if dx falls back.
                if ((Math.abs((int)dx) > 2) || mBeingDraggedHorizontally) {
                    // A horizontal drag is blocked only when a vertical drag has already begun and
                    // override is on. With override off, horizontal dragging always proceeds.
                    if (!mBeingDraggedVertically || !mAllowVerticalOverride) {
                        // start dragging horizontally
                        mBeingDraggedHorizontally = true;
                        mEventListener.eventTranslateX(dx);
                        mEventListener.requestDisallow(true);
                    }
                }

                if (mAllowVerticalOverride) {
                    // A vertical drag can be claimed only before any horizontal drag has started.
                    if (((Math.abs((int)dy) > 2) || mBeingDraggedVertically) && !mBeingDraggedHorizontally) {
                        // start dragging vertically
                        mBeingDraggedVertically = true;
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        Logger.d("touch", "vertical");
                    }
                }

                // detect flings
                mFling[mFlingIndex] = (int)dx < -mPagingTouchSlop;

                // ready next slot
                mFlingIndex = ++mFlingIndex % NUM_OF_MOVES_TO_DETECT_FLING;

                mDx = (int)dx;

                break;

            case MotionEvent.ACTION_UP:
                mActivePointerId = INVALID_POINTER_ID;

                if (mBeingDraggedHorizontally) {
                    boolean fling = false;
                    for(boolean f: mFling) {
                        fling |=  f;
                    }

                    // A fling is reported when the translation moved left by more than the card
                    // width, or when any of the last three moves went past the slop.
                    if ((mInitialTranslationX - mTranslateX > mWidth) || (fling)) {
                        // fling left
                        mEventListener.fling(mDx);
                    }
                    else
                    {
                        mEventListener.noFling();
                    }
                } else if (!mBeingDraggedVertically) {
                    // No drag in either direction means a tap, so it is delivered as a click.
                    view.performClick();
                }

                // The drag flags are reset and the intercept locks released after every ACTION_UP,
                // whichever branch ran.
                mBeingDraggedHorizontally = false;
                mBeingDraggedVertically = false;
                mEventListener.requestDisallow(false);
                view.getParent().requestDisallowInterceptTouchEvent(false);

                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture resets state without reporting fling, noFling or a click.
                mActivePointerId = INVALID_POINTER_ID;
                mBeingDraggedHorizontally = false;
                mBeingDraggedVertically = false;

                mEventListener.requestDisallow(false);
                view.getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return false;
    }


    /**
     * Receives one eventTranslateX call per horizontal move and one fling or noFling at the end.
     * requestDisallow is called with true while dragging and false when the gesture ends.
     */
    public interface IStackedCardEventListener {
        void fling(int dx);
        void noFling();

        void eventTranslateX(float x);
        void requestDisallow(boolean val);
    }
}
