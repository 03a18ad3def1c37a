/*
 * Bookmark editor whose layout and save step are overridable. onCreate fills the chapter and
 * snippet views from the intent extras. The Save button reads the typed title, passes it to save()
 * together with the extras, then finishes the screen. CreateNoteActivity overrides getLayout and
 * save to reuse this flow, so every layout used here must keep the tvChapter, tvSnippet, etTitle
 * and btnSave ids.
 */
package com.LanroLor.book.AOTKKDRVLFRBERSXW.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.LanroLor.book.AOTKKDRVLFRBERSXW.R;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.db.DataSource;

/**
 * Shows the "chapter" and "snippet" extras and saves them as a bookmark under the typed title,
 * together with the "file" and "bookName" extras.
 */
public class CreateBookmarkActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLayout() runs inside onCreate, before any subclass state set later exists.
        setContentView(getLayout());

        setSupportActionBar(findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Captured as finals for the click listener. A missing extra gives null, which the
        // TextView shows as empty and save receives unchanged.
        final String chapter = getIntent().getStringExtra("chapter");
        final String snippet = getIntent().getStringExtra("snippet");
        ((TextView) findViewById(R.id.tvChapter)).setText(chapter);
        ((TextView) findViewById(R.id.tvSnippet)).setText(snippet);

        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is taken as typed, and an empty one is saved too.
                String title = ((EditText) findViewById(R.id.etTitle)).getText().toString();
                save(DataSource.getInstance(CreateBookmarkActivity.this), title, snippet, chapter,
                        getIntent().getStringExtra("file"), getIntent().getStringExtra("bookName"));
                // Closes right after saving and returns to the screen that started it.
                finish();
            }
        });
    }

    protected int getLayout() {
        return R.layout.activity_create_bookmark;
    }

    protected void save(DataSource dataSource, String title, String snippet, String chapter, String file, String bookName) {
        dataSource.createBookmark(title, snippet, chapter, file, bookName);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
