/*
 * Note editor that reuses CreateBookmarkActivity's onCreate and Save button. It swaps in a layout
 * with an etNote field and stores that field's text as the note body.
 */
package com.LanroLor.book.AOTKKDRVLFRBERSXW.activity;

import android.widget.EditText;

import com.LanroLor.book.AOTKKDRVLFRBERSXW.R;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.db.DataSource;

/**
 * Like CreateBookmarkActivity, but also takes the note's text and saves a note.
 */
public class CreateNoteActivity extends CreateBookmarkActivity {

    @Override
    protected int getLayout() {
        return R.layout.activity_create_note;
    }

    @Override
    protected void save(DataSource dataSource, String title, String snippet, String chapter, String file, String bookName) {
        // Read at save time; etNote exists only in the note layout.
        String body = ((EditText) findViewById(R.id.etNote)).getText().toString();
        dataSource.createNote(title, snippet, chapter, body, file, bookName);
    }
}
