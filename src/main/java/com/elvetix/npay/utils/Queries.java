/*
 * Keeps the library's SQLite data in npay.db: a credentials table that holds at most one row and
 * is replaced as a whole, and a purchases table of pending charges looked up by item id. Two
 * column arrays both build the tables and fix the read order, so cursor indexes match array
 * positions. isPurchaseTableFull only reports the count and addItemPurchase does not check it, so
 * callers test it first.
 */
package com.elvetix.npay.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elvetix.npay.models.checkout.NPayItemCheckout;
import com.elvetix.npay.models.credentials.NPayCredential;

/**
 * The library's local store in SQLite: the one credential of the identified line, and the pending
 * charges saved when a checkout fails for lack of balance, at most MAX_PURCHASES of them.
 */
public final class Queries {
    /**
     * Ten pending charges at most; isPurchaseTableFull compares the row count against this.
     */
    private static final int MAX_PURCHASES = 10;

    /**
     * Order matters: getCredentials reads cursor indexes 0 to 6 in this order, and addCredentials
     * pairs each name with the getter at the same position.
     */
    private static final String[] CREDENTIAL = {"msisdn", "mobile_account_token", "id_customer", "uuid", "country_code", "id_carrier", "register"};
    /**
     * subtotal comes last and is the only INTEGER column; addItemPurchase fills the first thirteen
     * names from its row array and sets subtotal on its own.
     */
    private static final String[] PURCHASE = {"id_item", "description", "item_name", "id_rate", "language_code", "sku", "item_type", "sdk_key", "id_customer", "msisdn", "mobile_account_token", "uuid", "profile", "subtotal"};

    private static Helper helper;
    private static Context helperContext;

    private Queries() {
    }

    /**
     * Synchronized so two threads cannot build two helpers at once; the application context is
     * compared by reference, so the same context reuses the existing helper.
     */
    private static synchronized SQLiteDatabase db(Context context) {
        if (helperContext != context.getApplicationContext()) {
            helperContext = context.getApplicationContext();
            helper = new Helper(helperContext);
        }
        return helper.getWritableDatabase();
    }

    /** Returns the stored credential, or null while the line is not identified. */
    public static NPayCredential getCredentials(Context context) {
        // Only the first row is read, which holds because addCredentials keeps a single row.
        try (Cursor c = db(context).query("credentials", CREDENTIAL, null, null, null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            return new NPayCredential(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6));
        }
    }

    /** Replaces the stored credential. */
    public static void addCredentials(Context context, NPayCredential credential) {
        ContentValues values = new ContentValues();
        String[] row = {credential.getMsisdn(), credential.getMobile_account_token(), credential.getId_customer(), credential.getUuid(),
                credential.getCountry_code(), credential.getId_carrier(), credential.getRegister()};
        for (int i = 0; i < CREDENTIAL.length; i++) {
            values.put(CREDENTIAL[i], row[i]);
        }
        SQLiteDatabase db = db(context);
        // Deleting every row before the insert keeps the table at one credential, and the
        // transaction commits both steps together.
        db.beginTransaction();
        try {
            db.delete("credentials", null, null);
            db.insert("credentials", null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Returns the pending charge saved for the item, or null. */
    public static NPayItemCheckout getItemPurchases(Context context, String idItem) {
        // A null id is searched as the text null; if several rows share an id, the first one the
        // cursor returns is used.
        try (Cursor c = db(context).query("purchases", PURCHASE, "id_item = ?", new String[]{String.valueOf(idItem)}, null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            return new NPayItemCheckout(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6),
                    c.getString(7), c.getString(8), c.getString(9), c.getString(10), c.getString(11), c.getString(12), c.getInt(13));
        }
    }

    public static boolean isPurchaseTableFull(Context context) {
        // Counts every row, so with 10 pending charges stored the table reports full.
        return DatabaseUtils.queryNumEntries(db(context), "purchases") >= MAX_PURCHASES;
    }

    public static void addItemPurchase(Context context, NPayItemCheckout item) {
        String[] row = {item.getId_item(), item.getDescription(), item.getItem_name(), item.getId_rate(), item.getLanguage_code(), item.getSku(),
                item.getItem_type(), item.getSdk_key(), item.getId_customer(), item.getMsisdn(), item.getMobile_account_token(), item.getUuid(), item.getProfile()};
        ContentValues values = new ContentValues();
        for (int i = 0; i < row.length; i++) {
            values.put(PURCHASE[i], row[i]);
        }
        // Put separately because the row array holds only strings.
        values.put("subtotal", item.getSubtotal());
        db(context).insert("purchases", null, values);
    }

    private static final class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            // Database version 1; onUpgrade does nothing, so raising the version leaves the old
            // tables unchanged.
            super(context, "npay.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // String.join puts " TEXT, " between names and the trailing " TEXT" closes the last,
            // giving (msisdn TEXT, ..., register TEXT); purchases ends with "profile TEXT,
            // subtotal INTEGER".
            db.execSQL("CREATE TABLE credentials (" + String.join(" TEXT, ", CREDENTIAL) + " TEXT)");
            db.execSQL("CREATE TABLE purchases (" + String.join(" TEXT, ", PURCHASE) + " INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
