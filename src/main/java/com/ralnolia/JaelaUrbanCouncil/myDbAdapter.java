/*
 * Stores the logged-in user's telephone number, token and user ID in one SQLite table. insertData
 * empties the table before inserting. The readers go through getValue, which returns the first
 * row's column or null when the table is empty. Each public method closes the helper before it
 * returns, so no connection stays open between calls.
 */
package com.ralnolia.JaelaUrbanCouncil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite store of the logged-in user: telephone number, token and user id, one row at most.
 */
public class myDbAdapter {
    private static final String DATABASE_NAME = "councilUser";
    private static final String TABLE_NAME = "UserDetails";
    private final myDbHelper helper;

    public myDbAdapter(Context context) {
        helper = new myDbHelper(context);
    }

    /** Replaces any stored user with this one. */
    public long insertData(String tel, String token, String userID) {
        // Existing rows are deleted first, so readers find only the new one; insert returns the
        // new row ID, or -1 if the insert fails.
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete(TABLE_NAME, null, null);
        ContentValues values = new ContentValues();
        values.put("Tel", tel);
        values.put("Token", token);
        values.put("UserID", userID);
        try {
            return db.insert(TABLE_NAME, null, values);
        } finally {
            helper.close();
        }
    }

    public Boolean getUserDetails() {
        // False when there is no row or when the stored telephone number is null.
        return GetUserTelephoneNo() != null;
    }

    public String GetUserTelephoneNo() {
        return getValue("Tel");
    }

    public String GetUserToken() {
        return getValue("Token");
    }

    public String GetUserID() {
        return getValue("UserID");
    }

    /** Deletes the stored user with this number; an empty number deletes the stored user whatever it is. */
    public int deleteTelNo(String tel) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            // Returns the number of rows deleted; a null tel throws NullPointerException at
            // isEmpty.
            return tel.isEmpty() ? db.delete(TABLE_NAME, null, null) : db.delete(TABLE_NAME, "Tel = ?", new String[]{tel});
        } finally {
            helper.close();
        }
    }

    private String getValue(String column) {
        Cursor cursor = helper.getReadableDatabase().query(TABLE_NAME, new String[]{column}, null, null, null, null, null);
        try {
            // The first row in query order; a single row exists when data is written only through
            // insertData.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
            helper.close();
        }
    }

    static class myDbHelper extends SQLiteOpenHelper {
        myDbHelper(Context context) {
            // Version 1; raising it runs onUpgrade, which drops the stored user.
            super(context, DATABASE_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, Tel TEXT, Token TEXT, UserID TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The stored user is discarded rather than migrated, so the user must log in again
            // after an upgrade.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);
        }
    }
}
