/*
 * Keeps one process-wide SQLiteOpenHelper over ChildData.db and one shared writable database in
 * the static sDb, which every method below uses. getInstance must run before anything else, since
 * it creates the helper on the first call and refreshes sDb on every call. New rows are added only
 * through saveChildren, which swaps the whole table in one transaction. Reads turn rows back into
 * ChildDataResponseEntity objects through fromDb or pull out single columns. Any version change
 * drops every stored child.
 */
package com.ixrania.surfie.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;
import com.ixrania.surfie.db.ChildDataContract.ChildDataEntry;
import com.ixrania.surfie.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class ChildDataDbHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "ChildData.db";
    private static final String TEXT_TYPE = " TEXT";
    private static final String INTEGER_TYPE = " INTEGER";
    /**
     * Raising this makes onUpgrade drop and recreate the table on existing installs; that is also
     * the only way a column added to SQL_CREATE_ENTRIES reaches them.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String COMMA_SEP = ",";
    private static final String TAG = ChildDataDbHelper.class.getSimpleName();
    /**
     * Has one column per ChildDataEntry constant. _id is a TEXT primary key, so ids are matched as
     * strings and no two children can share one.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + ChildDataEntry.TABLE_NAME + " (" +
                    ChildDataEntry._ID + TEXT_TYPE + " PRIMARY KEY" + COMMA_SEP +
                    ChildDataEntry.COLUMN_NAME_GENDER + INTEGER_TYPE + COMMA_SEP +
                    ChildDataEntry.COLUMN_NAME_CHILD_NAME + TEXT_TYPE + COMMA_SEP +
                    ChildDataEntry.COLUMN_NAME_PICTURE_URL + TEXT_TYPE + COMMA_SEP +
                    ChildDataEntry.COLUMN_NAME_PICTURE_DATE + TEXT_TYPE + COMMA_SEP +
                    ChildDataEntry.COLUMN_NAME_INSTALL_STATUS + INTEGER_TYPE + COMMA_SEP +
                    ChildDataEntry.COLUMN_NAME_PS_DEVICE_ID + INTEGER_TYPE + COMMA_SEP +
                    ChildDataEntry.COLUMN_NAME_CHILD_LOCATION + TEXT_TYPE + COMMA_SEP +
                    ChildDataEntry.COLUMN_NAME_CHILD_STATUS + TEXT_TYPE + COMMA_SEP +
                    ChildDataEntry.COLUMN_NAME_CHILD_ACTIVITY + TEXT_TYPE + COMMA_SEP +
                    ChildDataEntry.COLUMN_NAME_IS_DEFAULT + INTEGER_TYPE + COMMA_SEP +
                    ChildDataEntry.COLUMN_NAME_BATTERY_USAGE + INTEGER_TYPE + COMMA_SEP +
                    ChildDataEntry.COLUMN_NAME_AGE + INTEGER_TYPE + COMMA_SEP +
                    ChildDataEntry.COLUMN_NAME_MARKER_COLOR + INTEGER_TYPE + COMMA_SEP +
                    ChildDataEntry.COLUMN_NAME_CHILD_ACTION + INTEGER_TYPE + COMMA_SEP +
                    ChildDataEntry.COLUMN_NAME_DASHBOARD_TYPE + INTEGER_TYPE + COMMA_SEP +
                    ChildDataEntry.COLUMN_NAME_SHOW_WHATSAPP_IN_MENU + INTEGER_TYPE + COMMA_SEP +
                    ChildDataEntry.COLUMN_SHOW_SET_TIME_CONTROL + INTEGER_TYPE + COMMA_SEP +
                    ChildDataEntry.COLUMN_SHOW_UPGRADE_POPUP + INTEGER_TYPE +
                    " )";
    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + ChildDataEntry.TABLE_NAME;
    private static ChildDataDbHelper sInstance;
    private static SQLiteDatabase sDb;

    private ChildDataDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static ChildDataDbHelper getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept so that the static helper does not hold on to an
            // Activity or other short-lived context.
            sInstance = new ChildDataDbHelper(context.getApplicationContext());
        }
        // getWritableDatabase hands back the already-open database, and opens it (running onCreate
        // or onUpgrade) only when none is open, such as after closeAll.
        sDb = sInstance.getWritableDatabase();
        return sInstance;
    }

    public SQLiteDatabase getDatabase() {
        return sDb;
    }

    /**
     * Returns the _id of the first row flagged is_default=1, or null when no row is flagged or the
     * query fails. With several flagged rows, the one returned is whichever SQLite yields first,
     * since the query has no ORDER BY.
     */
    public String getIsDefaultChildProfileId() {
        String retVal = null;
        Cursor cursor = null;
        try {
            cursor = sDb.rawQuery("SELECT * FROM " + ChildDataEntry.TABLE_NAME +
                    " WHERE is_default=1", null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                retVal = cursor.getString(cursor.getColumnIndex(ChildDataEntry._ID));
            }
        } catch (Exception e) {
            Logger.ex(TAG, "DB cannot be opened", e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return retVal;
    }

    /**
     * Uses the same is_default=1 filter as getIsDefaultChildProfileId but returns the whole row as
     * an entity; failures are printed and give null.
     */
    public ChildDataResponseEntity getDefaultSharedDevice() {
        ChildDataResponseEntity defaultDevice = null;
        Cursor cursor = null;
        try {
            cursor = sDb.rawQuery("SELECT * FROM " + ChildDataEntry.TABLE_NAME + " WHERE " +
                    "is_default=1", null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                defaultDevice = ChildDataResponseEntity.fromDb(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();

        }
        return defaultDevice;
    }

    /**
     * Bound arguments keep the uri and id out of the SQL text; when no row has that id, nothing
     * changes and nothing signals it.
     */
    public void updatePictureInDB(String uri, String profileId) {
        String sql = "UPDATE " + ChildDataEntry.TABLE_NAME + " SET " +
                ChildDataEntry.COLUMN_NAME_PICTURE_URL + "=? WHERE " +
                ChildDataEntry._ID + "=?";
        sDb.execSQL(sql, new Object[]{uri, profileId});
    }

    public String getChildNameFromDb(String profileId) {
        String retVal = null;
        Cursor cursor = null;
        String sql = "SELECT " + ChildDataEntry.COLUMN_NAME_CHILD_NAME + " FROM " + ChildDataEntry.TABLE_NAME + " WHERE " + ChildDataEntry._ID + "=?";
        try {
            cursor = sDb.rawQuery(sql, new String[]{profileId});
            // The moveToFirst result is not checked. With no matching id, getString on the
            // unpositioned cursor throws, and the catch turns that into a null return.
            cursor.moveToFirst();
            retVal = cursor.getString(cursor.getColumnIndex(ChildDataEntry.COLUMN_NAME_CHILD_NAME));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }

        return retVal;
    }

    public ChildDataResponseEntity getChildFromDb(String childId) {
        ChildDataResponseEntity dataResponseEntity = null;
        String sql = "SELECT * FROM " + ChildDataEntry.TABLE_NAME + " WHERE " + ChildDataEntry._ID + "=?";
        Cursor cursor = null;
        try {
            cursor = sDb.rawQuery(sql, new String[]{childId});
            // A missing id is not checked here either, so fromDb receives a cursor with no current
            // row; any exception is printed and null is returned.
            cursor.moveToFirst();
            dataResponseEntity = ChildDataResponseEntity.fromDb(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return dataResponseEntity;
    }


    /**
     * Replaces the stored children with the account's current list.
     */
    public void saveChildren(ChildDataResponseEntity[] children) {
        // The delete and all inserts run in one transaction. A thrown exception, for example from
        // a null array, leaves the old rows in place, while an empty array commits an empty table.
        sDb.beginTransaction();
        try {
            sDb.delete(ChildDataEntry.TABLE_NAME, null, null);
            for (ChildDataResponseEntity child : children) {
                // insert reports a failure such as a repeated _id by returning -1 rather than
                // throwing. For duplicate ids the first copy is kept and the transaction still
                // commits.
                sDb.insert(ChildDataEntry.TABLE_NAME, null, child.toContentValues());
            }
            sDb.setTransactionSuccessful();
        } finally {
            sDb.endTransaction();
        }
    }

    /**
     * The stored children, in the order they were saved.
     */
    public List<ChildDataResponseEntity> getChildren() {
        List<ChildDataResponseEntity> children = new ArrayList<>();
        // Ordering by rowid gives saveChildren's array order, because the table is emptied before
        // each batch and each insert gets a higher rowid. Unlike the lookups above, exceptions
        // here reach the caller.
        Cursor cursor = sDb.query(ChildDataEntry.TABLE_NAME, null, null, null, null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                children.add(ChildDataResponseEntity.fromDb(cursor));
            }
        } finally {
            cursor.close();
        }
        return children;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when ChildData.db does not exist yet.
        db.execSQL(SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Called for any upgrade regardless of oldVersion; the children stay empty until the next
        // saveChildren.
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
     * sDb keeps pointing at the closed database until getInstance is called again and reassigns
     * it, so the read and write methods must not be used in between.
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
