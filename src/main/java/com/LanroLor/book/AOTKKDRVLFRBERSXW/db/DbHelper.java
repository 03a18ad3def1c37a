/*
 * Creates and versions the SQLite file behind DataSource, which holds the Highlights, Bookmarks
 * and Notes tables. A new install gets the version 2 schema straight from onCreate, while a
 * version 1 database is brought up to date in onUpgrade by adding the snippet column to
 * Highlights.
 */
package com.LanroLor.book.AOTKKDRVLFRBERSXW.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "bible.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases, passing the
     * stored version and the new one.
     */
    private static final int DB_VER = 2;

    /**
     * Appends snippet as the last column, so an upgraded Highlights table ends with the same seven
     * columns in the same order as CREATE_HIGHLIGHTS_V2. DataSource's positional reads rely on
     * that order. Rows that existed before the upgrade receive the default value.
     */
    private static final String UPDATE_HIGHLIGHTS_TO_V2 = "ALTER TABLE Highlights ADD COLUMN snippet TEXT DEFAULT \" \"";

    /**
     * Declaring id as INTEGER with PRIMARY KEY(id) makes it SQLite's row id, so inserts that leave
     * it out get one assigned.
     */
    private static final String CREATE_HIGHLIGHTS_V2 =
            "CREATE TABLE Highlights(" +
                    "id             INTEGER," +
                    "date           TEXT," +
                    "file           TEXT," +
                    "color          INTEGER," +
                    "start          INTEGER," +
                    "end            INTEGER," +
                    "snippet        TEXT," +
                    "PRIMARY KEY    (id) " +
                    ");";

    private static final String CREATE_HIGHLIGHTS =
            "CREATE TABLE Highlights(" +
                    "id             INTEGER," +
                    "date           TEXT," +
                    "file           TEXT," +
                    "color          INTEGER," +
                    "start          INTEGER," +
                    "end            INTEGER," +
                    "PRIMARY KEY    (id) " +
                    ");";

    private static final String CREATE_BOOKMARKS =
            "CREATE TABLE Bookmarks(" +
                    "id             INTEGER," +
                    "date           TEXT," +
                    "file           TEXT," +
                    "title          TEXT," +
                    "chapter        TEXT," +
                    "snippet        TEXT," +
                    "book_name      TEXT," +
                    "book_count     INTEGER," +
                    "PRIMARY KEY    (id) " +
                    ");";

    private static final String CREATE_NOTES =
            "CREATE TABLE Notes(" +
                    "id             INTEGER," +
                    "date           TEXT," +
                    "file           TEXT," +
                    "title          TEXT," +
                    "chapter        TEXT," +
                    "snippet        TEXT," +
                    "note           TEXT," +
                    "book_name      TEXT," +
                    "book_count     INTEGER," +
                    "PRIMARY KEY    (id) " +
                    ");";

    public DbHelper(Context context) {
        super(context, DB_NAME, null, DB_VER);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when no database file exists yet, so a fresh install never passes through
        // onUpgrade.
        db.execSQL(CREATE_HIGHLIGHTS_V2);
        db.execSQL(CREATE_BOOKMARKS);
        db.execSQL(CREATE_NOTES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the step from version 1 to 2 is handled, and any other version pair leaves the
        // schema unchanged.
        if (oldVersion == 1 && newVersion == 2) {
            db.execSQL(UPDATE_HIGHLIGHTS_TO_V2);
        }
    }
}
