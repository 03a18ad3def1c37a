/*
 * Stores and reads a reader's highlights, bookmarks and notes in a local SQLite database through
 * one shared instance. Each public method opens a writable database from DbHelper, runs one
 * insert, delete or query, and closes it again, so no connection stays open between calls. Queries
 * turn each cursor row into a Highlight, Bookmark or Note and return them in a new list.
 * Highlights take their range from the static selectionStart and selectionEnd, which callers must
 * set before calling createHighlight.
 */
package com.LanroLor.book.AOTKKDRVLFRBERSXW.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.LanroLor.book.AOTKKDRVLFRBERSXW.object.Bookmark;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.object.Highlight;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.object.Note;

import java.util.ArrayList;

public class DataSource {

    /**
     * Every caller shares these fields. They hold the current text selection as character offsets,
     * and createHighlight reads them instead of taking the range as arguments.
     */
    public static int selectionStart, selectionEnd;

    private Context context;

    private DbHelper dbHelper;
    private SQLiteDatabase db;

    private static DataSource instance;

    private DataSource(Context context) {
        this.context = context;
        dbHelper = new DbHelper(context);
    }

    /**
     * The instance keeps the context from the first call, and later calls return that same
     * instance and ignore their argument.
     */
    public static DataSource getInstance(Context context) {
        if (instance == null) {
            instance = new DataSource(context);
        }
        return instance;
    }

    /**
     * These table and column names must match the schema that DbHelper builds.
     */
    final private String HIGHLIGHTS = "Highlights";
    final private String BOOKMARKS = "Bookmarks";
    final private String NOTES = "Notes";

    final private String DATE = "date";
    final private String FILE = "file";
    final private String COLOR = "color";
    final private String START = "start";
    final private String END = "end";
    final private String TITLE = "title";
    final private String NOTE = "note";
    final private String SNIPPET = "snippet";
    final private String CHAPTER = "chapter";
    final private String BOOK_NAME = "book_name";
    final private String BOOK_COUNT = "book_count";

    private void open() {
        db = dbHelper.getWritableDatabase();
    }

    private void close() {
        db.close();
    }

    /**
     * Opens and closes the database around the single insert. The id is left out, so SQLite
     * assigns the new row its primary key.
     */
    private void insert(String table, ContentValues values) {
        open();
        db.insert(table, null, values);
        close();
    }

    private void update(String table, ContentValues values, String selection, String arg) {
        open();
        db.update(table, values, selection, new String[]{arg});
        close();
    }


    /**
     * Nothing is saved unless the selection covers at least one character. With start 10 and end
     * 10 the difference is 0 and the call returns silently, while start 10 and end 25 stores a
     * 15-character range. The date is stored as milliseconds since the epoch.
     */
    public void createHighlight(int color, String file, String snippet) {
        if (selectionEnd - selectionStart > 0) {
            open();
            ContentValues values = new ContentValues();
            values.put(DATE, System.currentTimeMillis());
            values.put(FILE, file);
            values.put(COLOR, color);
            values.put(START, selectionStart);
            values.put(END, selectionEnd);
            values.put(SNIPPET, snippet);
            insert(HIGHLIGHTS, values);
            close();
        }
    }

    public void createBookmark(String title, String snippet, String chapter, String file, String bookName) {
        open();
        ContentValues values = new ContentValues();
        values.put(DATE, System.currentTimeMillis());
        values.put(FILE, file);
        values.put(TITLE, title);
        values.put(CHAPTER, chapter);
        values.put(SNIPPET, snippet);
        values.put(BOOK_NAME, bookName);
        insert(BOOKMARKS, values);
        close();
    }

    /**
     * Deletes by primary key. An id with no matching row removes nothing and raises no error, and
     * the same holds for notes and highlights below.
     */
    public void deleteBookMark(long id) {
        open();
        db.delete(BOOKMARKS, "id = ?", new String[]{String.valueOf(id)});
        close();
    }

    public void deleteNote(long id) {
        open();
        db.delete(NOTES, "id = ?", new String[]{String.valueOf(id)});
        close();
    }

    public void deleteHighlight(long id) {
        open();
        db.delete(HIGHLIGHTS, "id = ?", new String[]{String.valueOf(id)});
        close();
    }

    /**
     * Works like createBookmark but also stores the note body in the note column.
     */
    public void createNote(String title, String snippet, String chapter, String body, String file, String bookName) {
        open();
        ContentValues values = new ContentValues();
        values.put(DATE, System.currentTimeMillis());
        values.put(FILE, file);
        values.put(TITLE, title);
        values.put(CHAPTER, chapter);
        values.put(SNIPPET, snippet);
        values.put(NOTE, body);
        values.put(BOOK_NAME, bookName);
        insert(NOTES, values);
        close();
    }

    /**
     * Returns only the highlights whose file column equals the given name, in the order SQLite
     * yields them. The list is empty when nothing matches or the table is empty.
     */
    public ArrayList<Highlight> getHighLights(String file) {
        open();
        ArrayList<Highlight> highlights = new ArrayList<>();
        String query = "SELECT * from " + HIGHLIGHTS + " WHERE file = ?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(file)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // Columns 0 to 5 are read by position, so they rely on the Highlights column
                    // order id, date, file, color, start, end. The snippet is found by name, so it
                    // reads correctly wherever that column sits.
                    long id = cursor.getLong(0);
                    long date = cursor.getLong(1);
                    String fileName = cursor.getString(2);
                    int color = cursor.getInt(3);
                    int start = cursor.getInt(4);
                    int end = cursor.getInt(5);
                    String snippet = cursor.getString(cursor.getColumnIndex(SNIPPET));
                    Highlight highlight = new Highlight(id, date, color, start, end, snippet, fileName);
                    highlights.add(highlight);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        close();
        return highlights;
    }

    /**
     * Maps rows the same way as the file-filtered version but covers every file, sorted by date
     * with the newest first.
     */
    public ArrayList<Highlight> getHighLights() {
        open();
        ArrayList<Highlight> highlights = new ArrayList<>();
        String query = "SELECT * from " + HIGHLIGHTS + " ORDER BY " + DATE + " DESC";
        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    long id = cursor.getLong(0);
                    long date = cursor.getLong(1);
                    String fileName = cursor.getString(2);
                    int color = cursor.getInt(3);
                    int start = cursor.getInt(4);
                    int end = cursor.getInt(5);
                    String snippet = cursor.getString(cursor.getColumnIndex(SNIPPET));
                    Highlight highlight = new Highlight(id, date, color, start, end, snippet, fileName);
                    highlights.add(highlight);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        close();
        return highlights;
    }

    public ArrayList<Bookmark> getBookmarks() {
        open();
        ArrayList<Bookmark> bookmarks = new ArrayList<>();
        // Sorts by highest id first. Because SQLite assigns these row ids itself, the most
        // recently added bookmark normally comes first.
        String query = "SELECT * from " + BOOKMARKS + " ORDER BY " + "id" + " DESC";
        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // Positions 0 to 5 follow the Bookmarks column order id, date, file, title,
                    // chapter, snippet, and book_name is read by name.
                    long id = cursor.getLong(0);
                    long date = cursor.getLong(1);
                    String fileName = cursor.getString(2);
                    String title = cursor.getString(3);
                    String chapter = cursor.getString(4);
                    String snippet = cursor.getString(5);
                    String bookName = cursor.getString(cursor.getColumnIndex(BOOK_NAME));
                    // The Bookmark constructor takes snippet before chapter, unlike Note below, so
                    // arguments must follow each class's own order.
                    Bookmark bookmark = new Bookmark(id, fileName, title, snippet, chapter, date, bookName);
                    bookmarks.add(bookmark);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        close();
        return bookmarks;
    }

    public ArrayList<Note> getNotes() {
        open();
        ArrayList<Note> bookmarks = new ArrayList<>();
        String query = "SELECT * from " + NOTES + " ORDER BY " + "id" + " DESC";
        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // Positions 0 to 6 follow the Notes column order up to note, and book_name is
                    // read by name.
                    long id = cursor.getLong(0);
                    long date = cursor.getLong(1);
                    String fileName = cursor.getString(2);
                    String title = cursor.getString(3);
                    String chapter = cursor.getString(4);
                    String snippet = cursor.getString(5);
                    String note = cursor.getString(6);
                    String bookName = cursor.getString(cursor.getColumnIndex(BOOK_NAME));
                    // The Note constructor takes chapter before snippet and the date before the
                    // note body.
                    Note bookmark = new Note(id, fileName, title, chapter, snippet, date, note, bookName);
                    bookmarks.add(bookmark);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        close();
        return bookmarks;
    }


}
