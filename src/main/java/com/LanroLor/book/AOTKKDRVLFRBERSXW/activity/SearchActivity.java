/*
 * Searches the text assets for a phrase passed in the launching intent and lists each file that
 * contains it, with a snippet around the first hit. onCreate reads the phrase, wires the result
 * list and its confirm dialog, then starts SearchTask. The task reads every file under text/ in
 * the background, passes the text through the decryptor, and publishes either a match or a bare
 * progress value, which onProgressUpdate applies on the UI thread. Confirming a result stores its
 * file name in preferences and restarts MainActivity in a fresh task.
 */
package com.LanroLor.book.AOTKKDRVLFRBERSXW.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.LanroLor.book.AOTKKDRVLFRBERSXW.R;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.adapter.SearchesAdapter;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.object.SearchResult;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.util.Descryptor;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SearchActivity extends AppCompatActivity {

    /**
     * Phrase from the search_text extra. SearchTask reads this field, not its execute argument,
     * and compares it to the text without regard to case.
     */
    private String search;
    /**
     * Shared by checkFile and SearchTask. getFiles replaces it with a new instance before each
     * scan.
     */
    private Descryptor decryptor;
    private ProgressBar pb;

    /**
     * Starts empty. SearchTask appends one row per matching file, so rows appear in sorted file
     * order while the scan runs.
     */
    private SearchesAdapter adapter;
    private GoogleApiClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        decryptor = new Descryptor();
        search = getIntent().getStringExtra("search_text");
        setSupportActionBar(findViewById(R.id.toolbar));

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        ((TextView) findViewById(R.id.tvTitle1)).setEllipsize(TextUtils.TruncateAt.END);
        ((TextView) findViewById(R.id.tvTitle1)).setText(getString(R.string.searching, "\"" + search + "\""));

        pb = findViewById(R.id.pb);

        adapter = new SearchesAdapter(getBaseContext(), new ArrayList<SearchResult>());
        ListView lvSearch = findViewById(R.id.lvSearch);
        lvSearch.setAdapter(adapter);
        lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(SearchActivity.this);
                builder.setMessage(getString(R.string.read_full) + "?")
                        .setCancelable(true)
                        .setPositiveButton(R.string.read, new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int id) {
                                // position is final so this listener can still read it after
                                // onItemClick has returned.
                                setBook(adapter.getItem(position).getFile());
                                dialog.dismiss();
                            }
                        });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        dialog.dismiss();

                    }
                });
                final AlertDialog alert = builder.create();
                alert.show();
            }
        });
        // THREAD_POOL_EXECUTOR lets the scan run alongside other AsyncTasks instead of waiting on
        // the serial default executor.
        new SearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, search);

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    private void setBook(String book){
        // Stores the chosen file under FILE_NAME and resets CHAPTER_PAGE to 0, so reading starts
        // at the first page of that file.
        getSharedPreferences("prefs", MODE_PRIVATE).edit().putString("FILE_NAME", book).putInt("CHAPTER_PAGE", 0).apply();
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK removes the existing task stack, including this
        // screen, before MainActivity starts.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Parses the digits between the first character and the first 'c' as a 1-based book number,
     * then appends the text between that 'c' and the first dot. For example, "x2c5.txt" gives book
     * 1 and returns titles[1] + " 5".
     */
    private String getChapter(String fileName) {
        String[] titles = getResources().getStringArray(R.array.titles);
        int book = Integer.parseInt(fileName.substring(1, fileName.indexOf("c"))) - 1;
        // Numbers past the end of the titles array fall back to the last title instead of
        // throwing.
        if (book >= titles.length)
            book = titles.length - 1;
        return titles[book] + " " + fileName.substring(fileName.indexOf("c") + 1, fileName.indexOf("."));
    }

    /**
     * Reads a whole asset line by line, appending a newline after every line including the last,
     * and returns the result of flip3. If opening or reading fails, whatever was read so far
     * (possibly empty) is still passed through flip3.
     */
    private String checkFile(String file) {

        StringBuilder text = new StringBuilder();

        try {
            final InputStream inputStream = getAssets().open("text/" + file);
            BufferedReader bReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

            String mLine;
            while ((mLine = bReader.readLine()) != null) {
                text.append(mLine);
                text.append('\n');
            }

            bReader.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return decryptor.flip3(text.toString());
    }

    private ArrayList<String> getFiles(){
        decryptor = new Descryptor();

        String[] fileNames = null;
        ArrayList<String> list = new ArrayList<>();

        try {
            // If listing throws, the method returns the list as filled so far, which is empty
            // because nothing is added before both loops run.
            fileNames = getAssets().list("text");

            for (String file : fileNames) checkFile(file);

            for (String file : fileNames) list.add(file);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public  boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private int calcBegin(int pos) {
        // Starts the snippet 20 characters before the match, clamped at 0. For example, pos 50
        // gives 30 and pos 5 gives 0.
        int i = pos - 20;
        return i >= 0 ? i : 0;
    }

    private int calcEnd(int pos, int src, int maxLen) {
        // Ends the snippet 20 characters after the matched phrase, clamped to the text length. For
        // example, pos 50 with a 4-character phrase gives 74, which becomes 60 if the text is 60
        // long.
        int end = pos + src + 20;
        return end <= maxLen ? end : maxLen;
    }

    private class SearchTask extends AsyncTask<String, SearchResult, Void> {
        /**
         * Last percentage sent by a progress-only update. Starting at -1 makes the first
         * non-matching file always report.
         */
        private int prev = -1;

        @Override
        protected Void doInBackground(String... strings) {

            ArrayList<String> files = getFiles();

            // Orders names by length first, then by text. This puts "x9c1.txt" before "x10c1.txt",
            // so numbered names sort by number when their prefixes are alike.
            Collections.sort(files, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    if (o1.length() != o2.length()) {
                        return o1.length() - o2.length();
                    }
                    return o1.compareTo(o2);
                }
            });

            int fileCount = files.size();

            // Each file is read, decoded and searched independently. A read failure leaves that
            // file's text empty or partial, and the loop simply moves on.
            for (int i = 0; i < files.size(); i++) {

                StringBuilder text = new StringBuilder();
                final String file = files.get(i);
                try {
                    final InputStream inputStream = getAssets().open("text/" + file);
                    BufferedReader bReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

                    String mLine;
                    while ((mLine = bReader.readLine()) != null) {
                        text.append(mLine);
                        text.append('\n');
                    }

                    bReader.close();
                } catch (IOException e) {
                    e.printStackTrace();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                String s  = text.toString();
                s = decryptor.flip3(s);

                // Only the first occurrence is used. Lowercasing both sides makes the match ignore
                // case, while the snippet is cut from the original-case text.
                int match = s.toLowerCase().indexOf(search.toLowerCase());
                // Percentage of files finished before this one. For example, with 50 files, i = 49
                // gives 98.
                int progress = i * 100 / fileCount;
                // A match is always published, even when its percentage repeats. Only
                // progress-only updates are limited to new percentages.
                if (match != -1) {
                    publishProgress(new SearchResult(getChapter(file), search,
                            s.substring(calcBegin(match), calcEnd(match, search.length(), s.length())), file, progress));
                    Log.d("Progress", progress + " " + i);
                } else if (progress > prev) {
                    prev = progress;
                    // Null fields mark this as a progress-only update. onProgressUpdate checks the
                    // file field to decide whether to add a row.
                    publishProgress(new SearchResult(null, null, null, null, progress));
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(SearchResult... values) {
            super.onProgressUpdate(values);

            SearchResult result = values[0];
            if (result.getFile() != null) {
                adapter.addItem(result);
            }
            pb.setProgress(result.getProgress());
            // Hides the bar once 99 percent is reached, which happens only when there are at least
            // 100 files.
            if (result.getProgress() >= 99) {
                pb.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // With fewer than 100 files the last percentage stays below 99, so the bar is hidden here.
            pb.setVisibility(View.GONE);
            // Shows the failure view only when the whole scan produced no rows.
            if (adapter.getCount() < 1) {
                findViewById(R.id.failed).setVisibility(View.VISIBLE);
            }
        }
    }
}
