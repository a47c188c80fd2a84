/*
 * Keeps one process-wide SQLiteOpenHelper over deviceData.db and a shared writable database in the
 * static sDb. Callers reach that database through getDatabase after getInstance has run. The
 * helper only creates, drops and closes the device_data table and runs no queries of its own. A
 * version change drops the table with all its rows and recreates it empty.
 */
package com.ixrania.surfie.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DeviceDataDbHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "deviceData.db";
    private static final String TEXT_TYPE = " TEXT";
    private static final String INTEGER_TYPE = " INTEGER";
    private static final int DATABASE_VERSION = 1;
    private static final String COMMA_SEP = ",";
    /**
     * _id is a TEXT primary key. device_type is appended with no type name, so SQLite gives that
     * column no type affinity and keeps values as they were inserted.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + DeviceDataContract.DeviceDataEntry.TABLE_NAME + " (" +
                    DeviceDataContract.DeviceDataEntry._ID + TEXT_TYPE + " PRIMARY KEY" + COMMA_SEP +
                    DeviceDataContract.DeviceDataEntry.COLUMN_NAME_DEVICE_NAME + TEXT_TYPE + COMMA_SEP +
                    DeviceDataContract.DeviceDataEntry.COLUMN_NAME_DEVICE_PROFILE + TEXT_TYPE + COMMA_SEP +
                    DeviceDataContract.DeviceDataEntry.COLUMN_NAME_DEVICE_STATE + INTEGER_TYPE + COMMA_SEP +
                    DeviceDataContract.DeviceDataEntry.COLUMN_NAME_DEVICE_TYPE +
                    " )";
    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + DeviceDataContract.DeviceDataEntry.TABLE_NAME;
    private static DeviceDataDbHelper sInstance;
    private static SQLiteDatabase sDb;

    private DeviceDataDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static DeviceDataDbHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DeviceDataDbHelper(context.getApplicationContext());
        }
        // Fetched again on each call, so a database closed by closeAll is reopened before it is
        // handed out.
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
     * Until getInstance runs again, getDatabase returns the closed database.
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
