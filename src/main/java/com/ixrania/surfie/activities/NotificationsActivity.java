/*
 * Loads one child's rows from the notification table in onCreate and builds a row view for each.
 * It then marks all of that child's rows read, so the read marks shown are the ones from before
 * this visit. Each row gets its own GestureDetector, and a sideways fling slides the row out and
 * makes it the single pending delete. The delete dialog then calls back onNotificationDeleted,
 * which removes the row from the table and from the list, or onNotificationUndoDelete, which
 * brings it back. A second swipe first commits the earlier pending delete.
 */
package com.ixrania.surfie.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.db.NotificationDataContract.NotificationEntry;
import com.ixrania.surfie.db.NotificationDbHelper;
import com.ixrania.surfie.enums.NotificationId;
import com.ixrania.surfie.interfaces.IOnNotificationUndoDelete;
import com.ixrania.surfie.utils.TimeUtil;
import com.ixrania.surfie.views.NotificationDeleteDialog;
import com.ixrania.surfie.views.NotificationListItem;

/**
 * One child's notifications, newest first. Opening the screen marks them read. A row swiped away
 * is deleted once the undo bar goes without an undo.
 */
public class NotificationsActivity extends BaseActivity implements IOnNotificationUndoDelete {

    /**
     * Intent key for the profile id whose notifications are listed; FamilyOverviewActivity sets
     * it.
     */
    public static final String EXTRA_PROFILE_ID = "com.poccadotapps.ixrania.PROFILE_ID";
    /**
     * Slide-out length in milliseconds, handed to startAnimateOut.
     */
    private static final int SWIPE_OUT_DURATION = 300;

    public enum SwipeDirection {
        LEFT,
        RIGHT
    }

    private SQLiteDatabase mDb;
    private String mProfileId;
    private LinearLayout mList;
    private NotificationDeleteDialog mDeleteDialog;
    /**
     * The row swiped away but not yet deleted. At most one row is pending at a time, and null
     * means none is.
     */
    private NotificationListItem mPendingDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notifications_activity);
        mProfileId = getIntent().getStringExtra(EXTRA_PROFILE_ID);
        mDb = NotificationDbHelper.getInstance(getApplicationContext()).getDatabase();
        mList = (LinearLayout) findViewById(R.id.notifications_list);
        mDeleteDialog = (NotificationDeleteDialog) findViewById(R.id.notifications_delete_dialog);
        mDeleteDialog.setOnNotificationUndoDelete(this);
        ((TextView) findViewById(R.id.notifications_title)).setText(R.string.notifications_title);

        // Filtered by profile id and ordered newest date first. All columns are returned, so
        // createRow can read each one by name.
        Cursor cursor = mDb.query(NotificationEntry.TABLE_NAME, null, NotificationEntry.COLUMN_PROFILE_ID + "=?", new String[]{mProfileId},
                null, null, NotificationEntry.COLUMN_NAME_NOTIFICATION_DATE + " DESC");
        try {
            while (cursor.moveToNext()) {
                mList.addView(createRow(cursor));
            }
        } finally {
            cursor.close();
        }
        // The empty view shows only when the query returned no rows.
        findViewById(R.id.notifications_empty).setVisibility(mList.getChildCount() == 0 ? View.VISIBLE : View.GONE);

        // The update runs after the rows are built, so a notification that arrived unread shows as
        // unread on this visit and as read on the next.
        ContentValues read = new ContentValues();
        read.put(NotificationEntry.COLUMN_NAME_IS_READ, 1);
        mDb.update(NotificationEntry.TABLE_NAME, read, NotificationEntry.COLUMN_PROFILE_ID + "=?", new String[]{mProfileId});
    }

    private NotificationListItem createRow(Cursor cursor) {
        final NotificationListItem row = (NotificationListItem) getLayoutInflater().inflate(R.layout.notification_list_row, mList, false);
        NotificationId type = NotificationId.fromKey(cursor.getInt(cursor.getColumnIndexOrThrow(NotificationEntry.COLUMN_NOTIFICATION_ID)));
        String title = cursor.getString(cursor.getColumnIndexOrThrow(NotificationEntry.NOTIFICATION_TITLE));
        // A stored title is used as is. A null or empty title is replaced by text the notification
        // type builds from the child's name and gender.
        if (title == null || title.isEmpty()) {
            Gender gender = Gender.fromKey(cursor.getInt(cursor.getColumnIndexOrThrow(NotificationEntry.COLUMN_CHILD_GENDER)));
            title = type.getTitle(this, cursor.getString(cursor.getColumnIndexOrThrow(NotificationEntry.COLUMN_CHILD_NAME)), gender, -1, "", gender, 0, 0);
        }
        // The row id is kept as a Long tag; onNotificationDeleted turns it back into the _ID
        // string for the delete.
        row.setTag(cursor.getLong(cursor.getColumnIndexOrThrow(NotificationEntry._ID)));
        row.setNotificationIcon(type.getIconRes());
        row.setNotificationImageUrl(cursor.getString(cursor.getColumnIndexOrThrow(NotificationEntry.NOTIFICATION_IMAGE_URL)));
        row.setNotificationMessage(title);
        // The stored value is multiplied by 1000 before formatting, so the column holds seconds;
        // 60, for example, becomes 60000 milliseconds.
        row.setNotificationDate(TimeUtil.getDateString(cursor.getLong(cursor.getColumnIndexOrThrow(NotificationEntry.COLUMN_NAME_NOTIFICATION_DATE)) * 1000,
                getString(R.string.notification_date_format)));
        row.setNotificationRead(cursor.getInt(cursor.getColumnIndexOrThrow(NotificationEntry.COLUMN_NAME_IS_READ)) == 1);

        // onDown returns true so the detector keeps receiving the rest of the gesture; without it
        // no fling would be reported.
        final GestureDetector swipe = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only flings faster sideways than vertically count. A positive X velocity means a
                // swipe to the right.
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                swipeOut(row, velocityX > 0 ? SwipeDirection.RIGHT : SwipeDirection.LEFT);
                return true;
            }
        });
        row.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return swipe.onTouchEvent(event);
            }
        });
        return row;
    }

    private void swipeOut(final NotificationListItem row, SwipeDirection direction) {
        // A new swipe commits the previous pending delete before replacing it, so two quick swipes
        // delete the first row instead of losing track of it.
        if (mPendingDelete != null) {
            onNotificationDeleted();
        }
        mPendingDelete = row;
        row.startAnimateOut(direction, SWIPE_OUT_DURATION, new AccelerateInterpolator(), new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The row is only hidden here, not removed, so undo can bring it back. The bar
                // appears once the slide has ended.
                row.setVisibility(View.GONE);
                mDeleteDialog.showDialog(0, 0, null);
            }
        });
    }

    @Override
    public void onNotificationDeleted() {
        if (mPendingDelete == null) {
            return;
        }
        // The Long tag set in createRow becomes the _ID string to match.
        mDb.delete(NotificationEntry.TABLE_NAME, NotificationEntry._ID + "=?", new String[]{String.valueOf(mPendingDelete.getTag())});
        mList.removeView(mPendingDelete);
        mPendingDelete = null;
    }

    @Override
    public void onNotificationUndoDelete() {
        if (mPendingDelete == null) {
            return;
        }
        // Translation goes back to 0 before the row is shown, so it reappears where the layout
        // places it.
        mPendingDelete.setTranslationX(0);
        mPendingDelete.setVisibility(View.VISIBLE);
        mPendingDelete = null;
        // Fades the undo bar out by alpha.
        mDeleteDialog.animate().alpha(0).start();
    }
}
