/*
 * Keeps one process-wide SQLiteOpenHelper over Notifications_v2.db, which holds the
 * notifications_received_v3 table. A shared writable database sits in the static sDb, and callers
 * get it through getDatabase once getInstance has run. The helper only creates, drops and closes
 * the table; reading and writing rows is left to those callers. Any version change drops the table
 * and recreates it empty.
 */
package com.ixrania.surfie.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NotificationDbHelper  extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "Notifications_v2.db";
    private static final String TEXT_TYPE = " TEXT";
    private static final String INTEGER_TYPE = " INTEGER";
    /**
     * Raising this runs onUpgrade on existing installs, which discards every stored notification.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String COMMA_SEP = ",";
    /**
     * _id is an INTEGER PRIMARY KEY, which SQLite treats as the rowid, so a row inserted without
     * an _id gets the next number automatically. notification_id is a separate plain column, and
     * dates are stored as integers.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + NotificationDataContract.NotificationEntry.TABLE_NAME + " (" +
                    NotificationDataContract.NotificationEntry._ID + INTEGER_TYPE + " PRIMARY KEY" + COMMA_SEP +
                    NotificationDataContract.NotificationEntry.COLUMN_NOTIFICATION_ID + INTEGER_TYPE + COMMA_SEP +
                    NotificationDataContract.NotificationEntry.COLUMN_NAME_ACTION + INTEGER_TYPE + COMMA_SEP +
                    NotificationDataContract.NotificationEntry.COLUMN_NAME_DATA + TEXT_TYPE + COMMA_SEP +
                    NotificationDataContract.NotificationEntry.COLUMN_NAME_IS_READ + INTEGER_TYPE + COMMA_SEP +
                    NotificationDataContract.NotificationEntry.COLUMN_NAME_DATE + INTEGER_TYPE + COMMA_SEP +
                    NotificationDataContract.NotificationEntry.COLUMN_NAME_NOTIFICATION_DATE + INTEGER_TYPE + COMMA_SEP +
                    NotificationDataContract.NotificationEntry.COLUMN_PROFILE_ID + INTEGER_TYPE + COMMA_SEP +
                    NotificationDataContract.NotificationEntry.COLUMN_CHILD_NAME + TEXT_TYPE + COMMA_SEP +
                    NotificationDataContract.NotificationEntry.COLUMN_CHILD_GENDER + INTEGER_TYPE + COMMA_SEP +
                    NotificationDataContract.NotificationEntry.NOTIFICATION_TITLE + TEXT_TYPE + COMMA_SEP +
                    NotificationDataContract.NotificationEntry.NOTIFICATION_BODY + TEXT_TYPE + COMMA_SEP +
                    NotificationDataContract.NotificationEntry.NOTIFICATION_IMAGE_URL + TEXT_TYPE +
                    " )";
    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + NotificationDataContract.NotificationEntry.TABLE_NAME;
    private static NotificationDbHelper sInstance;
    private static SQLiteDatabase sDb;

    private NotificationDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static NotificationDbHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NotificationDbHelper(context.getApplicationContext());
        }
        // getWritableDatabase returns the open database, or reopens it after closeAll, and runs
        // onCreate when the file is new.
        sDb = sInstance.getWritableDatabase();
        return sInstance;
    }

    public SQLiteDatabase getDatabase() {
        return sDb;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // oldVersion is not consulted, so every upgrade loses all rows.
        db.execSQL(SQL_DELETE_ENTRIES);
        onCreate(db);
    }

    @Override
    protected void finalize() throws Throwable {
        if (sInstance != null) {
            sInstance.close();
        }

        if (sDb != null) {
            sDb.close();
        }
        super.finalize();
    }

    /**
     * sDb keeps pointing at the closed database until the next getInstance call reassigns it.
     */
    public void closeAll() {
        if (sInstance != null) {
            sInstance.close();
        }
        if (sDb != null) {
            sDb.close();
        }
    }
}
