/*
 * Puts a single table behind an SQLiteOpenHelper and builds the schema from the defaults. put
 * merges the caller's values over a copy of the defaults before it inserts. A RuntimeException
 * from put, delete or clear goes to the listener, but isEmpty and getScanner let theirs propagate.
 * A version upgrade drops and recreates the table, which loses every stored row. Rows are read
 * through a Scanner over a cursor sorted by id, and the caller must close it.
 */
package com.evriza.capptain.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * One table of an SQLite database, keyed by an increasing id, with the columns that the defaults
 * name. A failed write is reported to the error listener instead of being thrown.
 */
public final class CapptainStorage {

    public interface ErrorListener {
        void onError(String message, RuntimeException exception);
    }

    private final SQLiteOpenHelper helper;

    private final String table;

    private final ContentValues defaults;

    private final ErrorListener errorListener;

    public CapptainStorage(Context context, String name, int version, final String table,
            final ContentValues defaults, ErrorListener errorListener) {
        this.table = table;
        this.defaults = defaults;
        this.errorListener = errorListener;
        helper = new SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // With defaults {count=0, name="x"} this yields CREATE TABLE t (id INTEGER PRIMARY
                // KEY AUTOINCREMENT, count INTEGER, name TEXT), with columns in key-set order; a
                // null default gives TEXT.
                StringBuilder sql = new StringBuilder("CREATE TABLE ").append(table).append(
                        " (id INTEGER PRIMARY KEY AUTOINCREMENT");
                for (String column : defaults.keySet())
                    sql.append(", ").append(column).append(
                            defaults.get(column) instanceof Number ? " INTEGER" : " TEXT");
                db.execSQL(sql.append(")").toString());
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Existing rows are not migrated: the table is recreated empty.
                db.execSQL("DROP TABLE IF EXISTS " + table);
                onCreate(db);
            }
        };
    }

    /** Returns the id of the new row, or null when it could not be written. */
    public final Long put(ContentValues values) {
        // The copy leaves the shared defaults untouched, and a caller's value replaces the default
        // for the same key; a key with no matching column makes the insert fail and reach the
        // listener.
        ContentValues row = new ContentValues(defaults);
        row.putAll(values);
        try {
            // insertOrThrow, unlike insert, raises an exception on failure instead of returning
            // -1, so the failure reaches the listener and null is returned.
            return helper.getWritableDatabase().insertOrThrow(table, null, row);
        } catch (RuntimeException e) {
            errorListener.onError("Cannot store " + values, e);
            return null;
        }
    }

    public final void delete(long id) {
        try {
            helper.getWritableDatabase().delete(table, "id = ?",
                    new String[] { String.valueOf(id) });
        } catch (RuntimeException e) {
            errorListener.onError("Cannot delete " + id, e);
        }
    }

    public final void clear() {
        try {
            helper.getWritableDatabase().delete(table, null, null);
        } catch (RuntimeException e) {
            errorListener.onError("Cannot clear " + table, e);
        }
    }

    public final boolean isEmpty() {
        // A database error here is not caught and reaches the caller.
        return DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), table) == 0;
    }

    public final void close() {
        helper.close();
    }

    /** The rows in id order; close the scanner once done. */
    public final Scanner getScanner() {
        return new Scanner(helper.getReadableDatabase().query(table, null, null, null, null,
                null, "id"));
    }

    public static final class Scanner implements Iterable<ContentValues> {

        private final Cursor cursor;

        Scanner(Cursor cursor) {
            this.cursor = cursor;
        }

        @Override
        public Iterator<ContentValues> iterator() {
            return new Iterator<ContentValues>() {
                @Override
                public boolean hasNext() {
                    // The cursor starts at position -1, so with 3 rows this is true at -1, 0 and 1
                    // and false at 2. Every iterator shares the one cursor, so a second iteration
                    // continues from where the first stopped.
                    return cursor.getPosition() + 1 < cursor.getCount();
                }

                @Override
                public ContentValues next() {
                    // Once past the last row, moveToNext returns false, and the Iterator contract
                    // calls for NoSuchElementException.
                    if (!cursor.moveToNext())
                        throw new NoSuchElementException();
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, values);
                    return values;
                }
            };
        }

        public final void close() {
            cursor.close();
        }

    }

}
