/*
 * Names the notification table and its columns for NotificationDbHelper, which copies these values
 * into its CREATE TABLE text when that class is initialized.
 */
package com.ixrania.surfie.db;

import android.provider.BaseColumns;

public class NotificationDataContract {

    public static abstract class NotificationEntry implements BaseColumns {
        public static final String TABLE_NAME = "notifications_received_v3";
        public static String COLUMN_NAME_ACTION = "action";
        public static String COLUMN_NAME_DATA = "data";
        public static String COLUMN_NAME_IS_READ = "is_read";
        public static String COLUMN_NAME_DATE = "received_date";
        public static String COLUMN_NAME_NOTIFICATION_DATE = "notification_date";
        public static String COLUMN_PROFILE_ID = "profile_id";
        public static String COLUMN_NOTIFICATION_ID = "notification_id";
        public static String COLUMN_CHILD_NAME = "child_name";
        public static String COLUMN_CHILD_GENDER = "child_gender";
        /**
         * Here _id is the table's INTEGER primary key, unlike the TEXT _id used in the child and
         * device tables.
         */
        public static String _ID = "_id";
        public static String NOTIFICATION_TITLE = "title";
        public static String NOTIFICATION_BODY = "body";
        public static String NOTIFICATION_IMAGE_URL = "image";
    }
}
