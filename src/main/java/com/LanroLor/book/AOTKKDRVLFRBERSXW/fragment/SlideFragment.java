/*
 * Displays one page of book text in a MyTextView and reports text selection to the hosting
 * MainActivity. A page is created through newInstance, which stores the text, page number and
 * offset as arguments that onCreateView reads back. When the selection changes, its page-local
 * bounds plus the offset are written into the static DataSource.selectionStart and selectionEnd,
 * and a request to show or hide the toolbar is debounced through showToolbar. Half a second after
 * the view is built, the root view with its drawing cache enabled is handed to PageProvider under
 * the page number.
 */
package com.LanroLor.book.AOTKKDRVLFRBERSXW.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.LanroLor.book.AOTKKDRVLFRBERSXW.Const;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.R;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.activity.MainActivity;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.adapter.PageProvider;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.db.DataSource;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.object.Highlight;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.util.Descryptor;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.util.MyTextView;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.util.Utils;

import java.util.ArrayList;

public class SlideFragment extends Fragment {

    /**
     * Argument keys that newInstance uses to store, and onCreateView uses to read back, the page's
     * offset, number and text.
     */
    private static final String PAGE_OFFSET = "PAGE_OFFSET";
    private static final String PAGE = "PAGE";
    private static final String PAGE_TEXT = "PAGE_TEXT";
    private MyTextView etText;
    private Spannable spann;
    private Descryptor decryptor;
    private SharedPreferences prefs;
    /**
     * Last non-blank selection; it starts empty so getSelection returns an empty string before any
     * selection is made.
     */
    private String selectedText = "";
    /**
     * Position of this page's first character within the whole text, added to selection bounds to
     * make them absolute.
     */
    private int offset;
    private int page;
    private Handler toolbarHandler;

    /**
     * Use this instead of the constructor, because onCreateView reads getArguments() and expects
     * all three values to be present.
     */
    public static SlideFragment newInstance(CharSequence text, int page, int offset) {
        SlideFragment fragment = new SlideFragment();
        Bundle args = new Bundle();
        args.putCharSequence(PAGE_TEXT, text);
        args.putInt(PAGE_OFFSET, offset);
        args.putInt(PAGE, page);
        fragment.setArguments(args);
        return fragment;
    }

    private String file = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        decryptor = new Descryptor();
        final ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.page, container, false);
        rootView.setDrawingCacheEnabled(true);

        prefs = getActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // Tapping the page outside the text deselects it and hides both the toolbar and the colour
        // toolbar.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                etText.setSelected(false);
                ((MainActivity) getActivity()).hideToolbar();
                ((MainActivity) getActivity()).hideColorToolbar();
            }
        });
        // One-element arrays so the anonymous listener below can change these values between
        // calls.
        final int[] start = {-1};
        final int[] end = {-2};
        page = getArguments().getInt(PAGE);
        offset = getArguments().getInt(PAGE_OFFSET);
        etText = rootView.findViewById(R.id.etText);
        Utils.setFont(prefs, etText, getActivity());
        Utils.setSize(prefs.getInt("text_size", 20), etText);
        CharSequence text = getArguments().getCharSequence(PAGE_TEXT);
        etText.setText(text);
        etText.addOnSelectionListener(new MyTextView.OnSelectionChangedListener() {

            @Override
            public void onSelectionChanged(int selStart, int selEnd) {

                // The bounds are re-read from the view rather than taken from the callback
                // arguments.
                start[0] = etText.getSelectionStart();
                end[0] = etText.getSelectionEnd();

                // An end of -1 means there is no selection, so nothing is published.
                if (end[0] == -1) {
                    return;
                }

                Log.d("Coord", "selStart = " + selStart + " +" + start[0] + ", selEnd = " + selEnd + " +" + end[0]);
                // Example: a selection from 5 to 12 on a page with offset 1200 stores 1205 and
                // 1212.
                DataSource.selectionStart = start[0] + offset;
                DataSource.selectionEnd = end[0] +offset;

                if (end[0] - start[0] >= 0) {
                    ((MainActivity) getActivity()).hideAllTools();

                    // A start of -1 would make substring throw, so it is clamped to the page
                    // start.
                    if (start[0] == -1) start[0] = 0;
                    // Whitespace-only selections hide the toolbar instead of storing text.
                    if (etText.getText().toString().substring(start[0], end[0]).trim().isEmpty()) {
                        showToolbar(false);
                    } else {
                        selectedText = etText.getText().toString().substring(start[0], end[0]);
                        showToolbar(true);
                        start[0] = 0;
                        end[0] = 1;
                    }

                } else {
                    showToolbar(false);
                }
            }
        });

        // Plain copy of the page text with no spans; setSelection and setHighlights replace it.
        spann = new SpannableString(etText.getText().toString());

        // Caching waits 500 ms after the view is created; the page number read from the arguments
        // keys the stored view.
        rootView.postDelayed(new Runnable() {
            @Override public void run() {
                rootView.setDrawingCacheEnabled(true);
                rootView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
                PageProvider.getInstance().putPage(rootView, page);
            }
        }, 500);

        return rootView;
    }

    private boolean showToolbar;

    /**
     * Debounces toolbar changes: the first call schedules one run 500 ms later, and later calls in
     * that window only overwrite the flag, so the last requested state wins. Example: a call with
     * true and then one with false within the window leave the toolbar hidden.
     */
    private void showToolbar(boolean is) {
        showToolbar = is;
        if (toolbarHandler == null) {
            toolbarHandler = new Handler();
            toolbarHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // getActivity() returns null once the fragment is detached; the catch still
                    // clears the handler so later requests can be scheduled.
                    try {

                        if (showToolbar) {
                            ((MainActivity) getActivity()).showToolbar();
                        } else {
                            ((MainActivity) getActivity()).hideToolbar();
                            ((MainActivity) getActivity()).hideColorToolbar();
                        }
                        // Clearing the handler lets the next call schedule a new run.
                        toolbarHandler = null;
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        toolbarHandler = null;
                    }
                }
            }, 500);
        }
    }

    public void removeSelection() {
        etText.clearFocus();
    }

    /**
     * Returns at most the first 30 characters, trimmed; a 50-character page yields characters 0 to
     * 29 without surrounding whitespace.
     */
    public String getAnchor() {
        String text  = etText.getText().toString();
        if (text.length() > 30) {
            return text.substring(0, 30).trim();
        } else {
            return text.trim();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onPause() {
        super.onPause();
        etText.setFocusable(false);
    }

    /**
     * Rebuilds the spannable from plain text, so earlier spans are dropped, then tints start to
     * end with colour index 4. SPAN_EXCLUSIVE_INCLUSIVE extends the span over text inserted at its
     * end but not at its start.
     */
    private void setSelection(int start, int end) {
        spann = new SpannableString(etText.getText().toString());
        spann.setSpan(new BackgroundColorSpan(getColor(4)), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        etText.setText(spann);
    }

    public String getText() {
        return etText.getText().toString();
    }

    /**
     * Loads the stored highlights for file from DataSource and tints each highlight's start-to-end
     * range with its colour index. The spans go on a fresh copy of text, which replaces whatever
     * the view showed.
     */
    private void setHighlights(String text, String file) {
        ArrayList<Highlight> highlights = DataSource.getInstance(getContext()).getHighLights(file);
        spann = new SpannableString(text);

        for (Highlight highlight : highlights) {
            spann.setSpan(new BackgroundColorSpan(getColor(highlight.getColor())), highlight.getStart(), highlight.getEnd(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        etText.setText(spann);
    }

    public void setSize(int size) {
        Utils.setSize(size, etText);
    }
    /**
     * Maps a colour index to a colour through the Const.colors resource table; it needs an
     * attached context.
     */
    private int getColor(int index) {
        return ContextCompat.getColor(getContext(), Const.colors[index]);
    }

    public String getSelection() {
        return selectedText;
    }

    public String getFile() {
        return file;
    }
}
