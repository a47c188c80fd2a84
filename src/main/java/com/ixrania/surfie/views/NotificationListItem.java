/*
 * One row of the notifications list: an icon or a network-loaded picture, a message and a date.
 * Read and unread rows differ only in background colour and font, both read once from resources in
 * the constructor. A new row starts in the unread style. The row overrides translationX so that
 * getting or setting it moves only the inner layout. startAnimateOut uses that override to slide
 * the row's content off-screen when it is swiped away.
 */
package com.ixrania.surfie.views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.ViewDebug;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.toolbox.NetworkImageView;
import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.activities.NotificationsActivity;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.views.basic.FontedTextView;

public class NotificationListItem extends LinearLayout {

    private ViewGroup mNotificationsListItemLayout;
    private ImageView mIconImageView;
    private FontedTextView mMessageTextView;
    private FontedTextView mDateTextView;
    private NetworkImageView mPicture;

    /**
     * Colours and font names are final and read once per row. setNotificationRead then only
     * applies them and does no resource lookups.
     */
    private final int mNewNotificationColor;
    private final int mOldNotificationColor;

    private final String mNewNotificationFont;
    private final String mOldNotificationFont;

    public NotificationListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.notification_list_item, this);

        mIconImageView = (ImageView) findViewById(R.id.notifications_list_item_image);
        mMessageTextView = (FontedTextView) findViewById(R.id.notifications_list_item_message_text);
        mDateTextView = (FontedTextView) findViewById(R.id.notifications_list_item_date_text);
        mNotificationsListItemLayout = (LinearLayout) findViewById(R.id.notifications_list_item_layout);
        mPicture=(NetworkImageView)findViewById(R.id.notifications_list_item_image1);
        // The picture view is optional in the layout, hence the null check. When present, it shows
        // this drawable until a URL image has loaded.
        if (mPicture!=null) mPicture.setDefaultImageResId(R.drawable.battery0);
        Resources res = getResources();

        mNewNotificationColor = res.getColor(R.color.notifications_list_item_new_background_color);
        mOldNotificationColor = res.getColor(R.color.notifications_list_item_old_background_color);

        mNewNotificationFont = res.getString(R.string.font_notification_list_item_new_notification);
        mOldNotificationFont = res.getString(R.string.font_notification_list_item_old_notification);

        // New rows start in the unread style. A reused row keeps whatever style was applied last
        // until setNotificationRead is called.
        setNotificationUnread();
    }

    public void setNotificationImageUrl(String icon_url) {
        // A null or empty URL shows the static icon. Any other URL hides the icon and loads the
        // picture through the shared image loader from Communicator.
        if (icon_url==null || icon_url.isEmpty()) {
            mIconImageView.setVisibility(VISIBLE);
            mPicture.setVisibility(GONE);
        } else {
            mIconImageView.setVisibility(GONE);
            mPicture.setVisibility(VISIBLE);
            // The application context is passed so the loader is not tied to this row's activity
            // context.
            mPicture.setImageUrl(icon_url, Communicator.getInstance(getContext().getApplicationContext()).getImageLoader());
        }
    }

    public void setNotificationIcon(int iconResId) {
        mIconImageView.setImageResource(iconResId);
    }

    public void setNotificationMessage(String messageText) {
        mMessageTextView.setText(messageText);
    }

    public void setNotificationDate(String dateText) {
        mDateTextView.setText(dateText);
    }

    public void setNotificationRead(boolean read) {
        if (read) {
            setNotificationRead();
        }
        else {
            setNotificationUnread();
        }
    }

    private void setNotificationUnread() {
        mNotificationsListItemLayout.setBackgroundColor(mNewNotificationColor);

        mMessageTextView.setFont(mNewNotificationFont);
        mDateTextView.setFont(mNewNotificationFont);
    }

    private void setNotificationRead() {
        mNotificationsListItemLayout.setBackgroundColor(mOldNotificationColor);

        mMessageTextView.setFont(mOldNotificationFont);
        mDateTextView.setFont(mOldNotificationFont);
    }

    /** The amount that the view is translated to the right. */
    @Override
    @ViewDebug.ExportedProperty(category = "drawing")
    public float getTranslationX() {
        // This reads the inner layout's offset, not this view's own translation.
        return mNotificationsListItemLayout.getTranslationX();
    }

    /** Sets the translation, in pixels, to the right along the x axis. */
    @Override
    @ViewDebug.ExportedProperty(category = "drawing")
    public void setTranslationX(float translationX) {
        // Only the inner layout moves. The row keeps its slot in the list while its content
        // slides.
        mNotificationsListItemLayout.setTranslationX(translationX);
    }

    public void startAnimateOut(NotificationsActivity.SwipeDirection direction, int duration, TimeInterpolator interpolator, Animator.AnimatorListener onAnimateOut) {
        // The target value goes through the overridden setTranslationX, so only the content moves.
        // A right swipe targets getRight(); for a row at left 0 and 400 px wide that is 400, past
        // the right edge. Any other direction targets -400, past the left edge.
        ObjectAnimator outAnimator = ObjectAnimator.ofFloat(this, "translationX", direction == NotificationsActivity.SwipeDirection.RIGHT ? getRight() : -getWidth());
        outAnimator.setDuration(duration).setInterpolator(interpolator);
        // The caller's listener learns when the slide ends.
        outAnimator.addListener(onAnimateOut);
        outAnimator.start();
    }
}
