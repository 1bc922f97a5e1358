/*
 * Creates the single favourite table on first open and answers lookups, deletions and inserts by
 * job id against it.
 */
package com.example.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps the jobs that the user saves with the heart button, in the "favourite" table.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "jobs_app.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_FAVOURITE = "favourite";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the primary key, so each job has at most one row.
        db.execSQL("CREATE TABLE " + TABLE_FAVOURITE + " (id TEXT PRIMARY KEY, title TEXT, company_name TEXT, date TEXT,"
                + " designation TEXT, location TEXT, city TEXT, salary TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Raising DATABASE_VERSION runs this, which discards every saved favourite.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVOURITE);
        onCreate(db);
    }

    public boolean getFavouriteById(String id) {
        try (Cursor cursor = getReadableDatabase().query(TABLE_FAVOURITE, new String[]{"id"}, "id = ?",
                new String[]{id}, null, null, null)) {
            // True when any row matches; try-with-resources closes the cursor on every path.
            return cursor.moveToFirst();
        }
    }

    public void removeFavouriteById(String id) {
        getWritableDatabase().delete(TABLE_FAVOURITE, "id = ?", new String[]{id});
    }

    public void addFavourite(String table, ContentValues values, String nullColumnHack) {
        // insert returns -1 instead of throwing on a conflict such as an existing id, and that
        // result is dropped here.
        getWritableDatabase().insert(table, nullColumnHack, values);
    }
}
