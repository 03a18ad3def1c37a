/*
 * Shows three lists read from the shared DataSource when the screen is created: bookmarks, notes
 * and highlights, each with its own adapter. Bookmark and note rows share one click listener that
 * casts the row to Bookmark and opens the Read/Delete dialog. Highlight rows instead hand their
 * item to a HighlghtDialog as the "highlight" parcelable. The adapters are kept in fields so that
 * the dialog buttons and initHighlights can replace their items after a delete. That is the only
 * way a list refreshes in this class.
 */
package com.LanroLor.book.AOTKKDRVLFRBERSXW.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.LanroLor.book.AOTKKDRVLFRBERSXW.R;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.adapter.BookmarksAdapter;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.adapter.HighlightsAdapter;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.adapter.NotesAdapter;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.db.DataSource;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.dialog.HighlghtDialog;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.object.Bookmark;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.object.Note;

/**
 * Lists the saved bookmarks, notes and highlights. Bookmarks and notes open a Read/Delete dialog,
 * highlights open HighlghtDialog.
 */
public class BookmarksActivity extends AppCompatActivity {

    /**
     * Fetched once in onCreate and reused by the delete buttons and initHighlights, so all three
     * lists read the same store.
     */
    private DataSource dataSource;
    private BookmarksAdapter bookmarksAdapter;
    private NotesAdapter notesAdapter;
    /**
     * Kept as a field so initHighlights can reload it when HighlghtDialog deletes an entry.
     */
    private HighlightsAdapter highlightsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmarks);

        setSupportActionBar(findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        dataSource = DataSource.getInstance(this);
        bookmarksAdapter = new BookmarksAdapter(this, dataSource.getBookmarks());
        notesAdapter = new NotesAdapter(this, dataSource.getNotes());
        highlightsAdapter = new HighlightsAdapter(this, dataSource.getHighLights());

        // Both lists hold Bookmark items, a Note being one too, so one listener and one cast serve
        // both; showDialog tells them apart later.
        AdapterView.OnItemClickListener openItem = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showDialog((Bookmark) parent.getItemAtPosition(position));
            }
        };
        ListView lvBookmarks = findViewById(R.id.lvBookmarks);
        lvBookmarks.setAdapter(bookmarksAdapter);
        lvBookmarks.setOnItemClickListener(openItem);
        ListView lvNotes = findViewById(R.id.lvNotes);
        lvNotes.setAdapter(notesAdapter);
        lvNotes.setOnItemClickListener(openItem);

        ListView lvHighlights = findViewById(R.id.lvHighlights);
        lvHighlights.setAdapter(highlightsAdapter);
        lvHighlights.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle args = new Bundle();
                // The highlight travels in the fragment's arguments under "highlight". The dialog
                // is shown on the platform fragment manager, not the support one.
                args.putParcelable("highlight", highlightsAdapter.getItem(position));
                HighlghtDialog dialog = new HighlghtDialog();
                dialog.setArguments(args);
                dialog.show(getFragmentManager(), "highlight");
            }
        });
    }

    /**
     * Reloads the highlight list; HighlghtDialog calls it after deleting one.
     */
    public void initHighlights() {
        highlightsAdapter.setItems(dataSource.getHighLights());
    }

    /**
     * Read opens the reader at page 0 of the item's chapter in a cleared task, as SearchActivity
     * does. Delete removes the item from its own table (a Note is also a Bookmark) and reloads
     * that list.
     */
    private void showDialog(final Bookmark item) {
        new AlertDialog.Builder(this)
                .setTitle(item.getChapter())
                .setMessage(item.getTitle())
                .setCancelable(true)
                .setPositiveButton(R.string.read, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Only FILE_NAME and CHAPTER_PAGE are written; BOOK_NAME and CHAPTER_NAME
                        // keep their old values. apply() updates the in-memory prefs at once, so
                        // the values are in place before MainActivity reads them.
                        getSharedPreferences("prefs", MODE_PRIVATE).edit().putString("FILE_NAME", item.getFile()).putInt("CHAPTER_PAGE", 0).apply();
                        Intent intent = new Intent(BookmarksActivity.this, MainActivity.class);
                        // CLEAR_TASK drops this screen and any reader beneath it, so MainActivity
                        // starts fresh from the saved prefs.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.delete, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Note is tested first because a Note is also a Bookmark; testing Bookmark
                        // first would send notes to the bookmark table.
                        if (item instanceof Note) {
                            dataSource.deleteNote(item.getId());
                            notesAdapter.setItems(dataSource.getNotes());
                        } else {
                            dataSource.deleteBookMark(item.getId());
                            bookmarksAdapter.setItems(dataSource.getBookmarks());
                        }
                    }
                })
                .show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like back, and the event is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
