/*
 * Drives search end to end: opens the search dialog from the main screen, types a phrase, checks
 * the intent it starts, then builds SearchActivity from that intent and checks its result list and
 * the reader it opens. search() returns whatever activity the dialog started, or null if it
 * started none. results() runs the background scan on the calling thread and waits until the
 * progress bar is gone. The tests call them in that order.
 */
package com.LanroLor.book.AOTKKDRVLFRBERSXW;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.LanroLor.book.AOTKKDRVLFRBERSXW.activity.MainActivity;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.activity.SearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class SearchTest extends AppTestBase {

    /** Types the phrase into the search dialog that ibSearch opens and returns what it started. */
    private Intent search(String phrase) {
        // Clears earlier starts, so the intent returned below can only come from this search, or
        // be null when the dialog started nothing.
        shadowOf(activity).clearNextStartedActivities();
        // The gear is tapped only while moreTools is hidden, so a second search in the same test
        // does not tap it again before ibSearch.
        if (!shown(R.id.moreTools)) {
            click(R.id.ibGear);
        }
        click(R.id.ibSearch);
        // The dialog is found through its fragment tag "search", which the tests also use to check
        // whether it is still open.
        Dialog dialog = ((android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag("search")).getDialog();
        ((EditText) dialog.findViewById(R.id.etSearch)).setText(phrase);
        dialog.findViewById(R.id.btnSearch).performClick();
        idle(1000);
        // Returns null when nothing was started, which the empty-phrase test relies on.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs the app's background scan on the calling thread, so it is over once the results are idled in. */
    private SearchActivity results(Intent intent) {
        // With the executor replaced by Runnable::run, each AsyncTask body runs at once on this
        // thread, so the scan is done by the time setup() returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        idle(500);
        // A GONE progress bar is the sign that the scan has finished.
        assertEquals(View.GONE, search.findViewById(R.id.pb).getVisibility());
        return search;
    }

    @Test
    public void wordListsEachChapterInOrderAndReadOpensIt() {
        start();
        Intent intent = search("river");
        assertEquals("river", intent.getStringExtra("search_text"));
        // A phrase that starts a search also closes the dialog.
        assertNull(activity.getFragmentManager().findFragmentByTag("search"));
        SearchActivity search = results(intent);
        assertTrue(((ProgressBar) search.findViewById(R.id.pb)).getProgress() > 0);
        assertEquals(View.GONE, search.findViewById(R.id.failed).getVisibility());
        ListView list = search.findViewById(R.id.lvSearch);
        // Expected hits, in the order the list shows them.
        String[] chapters = {"Genesis 2", "Exodus 1", "Exodus 2"};
        assertEquals(chapters.length, list.getCount());
        for (int i = 0; i < chapters.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(chapters[i], ((TextView) row.findViewById(R.id.tvChapter)).getText().toString());
            Spanned text = (Spanned) ((TextView) row.findViewById(R.id.tvText)).getText();
            // The first background span on each row marks the hit. It is compared in lower case,
            // so a match in any letter case passes.
            BackgroundColorSpan mark = text.getSpans(0, text.length(), BackgroundColorSpan.class)[0];
            assertEquals("river", text.subSequence(text.getSpanStart(mark), text.getSpanEnd(mark)).toString().toLowerCase());
        }

        // Position 1 is "Exodus 1". The row click opens a dialog whose positive button starts
        // MainActivity.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        idle(500);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(500);
        Intent read = shadowOf(search).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), read.getComponent().getClassName());
        start(read);
        // The reader must now have file l2c1.txt and chapter "Exodus 1" saved, and be on its first
        // page.
        assertEquals("l2c1.txt", prefs().getString("FILE_NAME", null));
        assertEquals("Exodus 1", prefs().getString("CHAPTER_NAME", null));
        assertEquals(0, pager().getCurrentItem());
        assertTrue(page().getText().startsWith("1 Now these are the names of the children of Israel"));
        // The next-chapter button then moves to l2c2.txt, the chapter that follows.
        click(R.id.ivBtnNextChapter);
        assertEquals("l2c2.txt", prefs().getString("FILE_NAME", null));
        assertTrue(page().getText().startsWith("1 And there went a man of the house of Levi"));
    }

    @Test
    public void emptyPhraseStartsNothingAndUnknownWordShowsFailed() {
        start();
        // An empty phrase starts no activity, and the dialog stays open.
        assertNull(search(""));
        assertNotNull(activity.getFragmentManager().findFragmentByTag("search"));
        // The dialog's own R.id.button closes it.
        activity.getFragmentManager().findFragmentByTag("search").getView().findViewById(R.id.button).performClick();
        idle(500);
        assertNull(activity.getFragmentManager().findFragmentByTag("search"));

        // "zebra" matches no chapter, so the list is empty and the failed view is shown.
        SearchActivity search = results(search("zebra"));
        assertEquals(0, ((ListView) search.findViewById(R.id.lvSearch)).getCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.failed).getVisibility());
    }

    @Test
    public void searchTappedTwiceOpensOneSearch() {
        start();
        shadowOf(activity).clearNextStartedActivities();
        click(R.id.ibGear);
        click(R.id.ibSearch);
        Dialog dialog = ((android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag("search")).getDialog();
        ((EditText) dialog.findViewById(R.id.etSearch)).setText("river");
        View button = dialog.findViewById(R.id.btnSearch);
        // Two real taps, made of down and up touch events 50 ms apart, rather than performClick,
        // so the button sees them as a user would give them.
        for (int tap = 0; tap < 2; tap++) {
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
            button.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
            idle(50);
        }
        idle(1000);
        // Exactly one activity may be started: the first read returns it and the second must be
        // null.
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
