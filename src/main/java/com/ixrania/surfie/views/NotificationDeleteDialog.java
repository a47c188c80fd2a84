/*
 * A small undo bar shown after a notification is deleted. showDialog slides and fades it in to a
 * given offset and arms a timer. If nothing stops the timer, hideDialog fades it out and reports
 * the deletion as final. A tap on the undo text cancels that timer and reports an undo instead.
 * Both outcomes go to the listener set through setOnNotificationUndoDelete.
 */
package com.ixrania.surfie.views;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.interfaces.IOnNotificationUndoDelete;
import com.ixrania.surfie.views.basic.FontedTextView;

public class NotificationDeleteDialog extends LinearLayout implements View.OnClickListener {
    private final int ANIM_DURATION = 750;
    /**
     * The timer runs for this long, in milliseconds, after the show animation ends.
     */
    private final long HIDE_TIMEOUT = 5000;
    private IOnNotificationUndoDelete mOnNotificationUndoDeleteListener;
    private FontedTextView mUndoFontedText;

    /**
     * Keeps the pending auto-hide task so that onClick can cancel that exact task.
     */
    private Runnable mHideRunnable;
    public NotificationDeleteDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.notifications_delete_dialog, this);
        mUndoFontedText = (FontedTextView) findViewById(R.id.notifications_dialog_undo_FontedTextView);
        mUndoFontedText.setOnClickListener(this);
    }

    public void showDialog(final int yTranslate, final int xTranslate, final Animator.AnimatorListener listener) {
        animate().alpha(1).translationX(xTranslate).translationY(yTranslate).setDuration(ANIM_DURATION).setListener(listener).start();
        mHideRunnable = new Runnable() {
            @Override
            public void run() {
                // Hides with the negated offsets. A dialog shown at (0, 200) is animated to
                // translation (0, -200).
                NotificationDeleteDialog.this.hideDialog(-yTranslate, -xTranslate, listener, mOnNotificationUndoDeleteListener);
            }
        };
        // The delay includes the show animation, so the visible wait is 5000 ms: 5000 + 750 = 5750
        // ms after the call.
        postDelayed(mHideRunnable, HIDE_TIMEOUT + ANIM_DURATION);
    }
    public void hideDialog(final int yTranslate, final int xTranslate, final Animator.AnimatorListener listener, IOnNotificationUndoDelete onNotificationUndoDelete) {
        // Only hide when the dialog is still visible
        if (getAlpha() != 0) {
            animate().alpha(0).translationX(xTranslate).translationY(yTranslate).setDuration(ANIM_DURATION).setListener(listener).start();
            if (mOnNotificationUndoDeleteListener != null) {
                // This reports a permanent delete. It runs only on the hide path and only when the
                // dialog was still visible.
                mOnNotificationUndoDeleteListener.onNotificationDeleted();
            }
        }
    }

    public void setOnNotificationUndoDelete(IOnNotificationUndoDelete onNotificationUndoDelete) {
        mOnNotificationUndoDeleteListener = onNotificationUndoDelete;
    }

    @Override
    public void onClick(View view) {
        // Cancelling the pending hide means the timeout can no longer report the delete after an
        // undo.
        removeCallbacks(mHideRunnable);
        if (mOnNotificationUndoDeleteListener != null) {
            mOnNotificationUndoDeleteListener.onNotificationUndoDelete();
        }
    }
}
