package com.ixrania.surfie.comm.responseentities;

import android.content.ContentValues;

import com.ixrania.surfie.db.NotificationDataContract.NotificationEntry;
import com.ixrania.surfie.enums.NotificationActions;
import com.ixrania.surfie.enums.NotificationId;

/**
 * A notification about a child, as the server sends it and Notifications_v2.db keeps it: id is the
 * notification's own id (the row key), type what happened, date in seconds.
 */
public class NotificationResponseEntity {

    private long id;
    private NotificationId type;
    private NotificationActions action;
    private String data;
    private long date;
    private String title;
    private String body;
    private String image;

    /**
     * The row for the child's notification table, unread.
     */
    public ContentValues toContentValues(String profileId, String childName, int childGender) {
        ContentValues values = new ContentValues();
        // The server's id becomes the row key, so the same notification always maps to the same
        // row.
        values.put(NotificationEntry._ID, id);
        // A null type or action is stored as the key of NotificationId.UNKNOWN or
        // ACTION_NO_ACTION, so neither column gets null.
        values.put(NotificationEntry.COLUMN_NOTIFICATION_ID, (type == null ? NotificationId.UNKNOWN : type).getKey());
        values.put(NotificationEntry.COLUMN_NAME_ACTION, action == null ? NotificationActions.ACTION_NO_ACTION.key() : action.key());
        values.put(NotificationEntry.COLUMN_NAME_DATA, data);
        // Every new row starts unread.
        values.put(NotificationEntry.COLUMN_NAME_IS_READ, 0);
        // This is when the row was stored, in whole seconds: 5999 ms gives 5. The server's own
        // date goes to NOTIFICATION_DATE.
        values.put(NotificationEntry.COLUMN_NAME_DATE, System.currentTimeMillis() / 1000);
        values.put(NotificationEntry.COLUMN_NAME_NOTIFICATION_DATE, date);
        // profileId must be a decimal integer. Integer.parseInt throws NumberFormatException for
        // null, empty or other text.
        values.put(NotificationEntry.COLUMN_PROFILE_ID, Integer.parseInt(profileId));
        values.put(NotificationEntry.COLUMN_CHILD_NAME, childName);
        values.put(NotificationEntry.COLUMN_CHILD_GENDER, childGender);
        values.put(NotificationEntry.NOTIFICATION_TITLE, title);
        values.put(NotificationEntry.NOTIFICATION_BODY, body);
        values.put(NotificationEntry.NOTIFICATION_IMAGE_URL, image);
        return values;
    }
}
