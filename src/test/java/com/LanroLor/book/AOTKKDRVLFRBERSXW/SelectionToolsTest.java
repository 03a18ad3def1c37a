/*
 * Tests what can be done with text selected on the reading page through its floating toolbar:
 * highlighting in a colour, saving a bookmark or a note, and then listing, reading and deleting
 * these on BookmarksActivity. Each test selects text with select(). follow() picks up the activity
 * the last click started and builds it. row(), clickRow() and count() read the first row or the
 * size of a list on that screen, and spans() reads the background spans on the page. Two tests
 * stand apart: a Note round trip through a Parcel, and opening a database written at version 1.
 */
package com.LanroLor.book.AOTKKDRVLFRBERSXW;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.LanroLor.book.AOTKKDRVLFRBERSXW.activity.BookmarksActivity;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.activity.CreateBookmarkActivity;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.activity.CreateNoteActivity;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.db.DataSource;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.db.DbHelper;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.object.Highlight;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.object.Note;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

public class SelectionToolsTest extends AppTestBase {

    private TextView pageText() {
        return page().getView().findViewById(R.id.etText);
    }

    /** Selects as a long press does and returns the selected words. */
    private String select(int start, int end) {
        // Sets the selection straight on the page's Spannable text. The 1500 ms idle lets the page
        // react as it would after a long press, for example by showing the toolbar.
        Selection.setSelection((Spannable) pageText().getText(), start, end);
        idle(1500);
        // Returns the selected words. For example, select(5, 25) gives the 20 characters that the
        // highlight and the list are later compared with.
        return pageText().getText().subSequence(start, end).toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private View row(BookmarksActivity screen, int listId) {
        ListView list = screen.findViewById(listId);
        // Builds only the view for position 0, since each test saves one item.
        return list.getAdapter().getView(0, null, list);
    }

    private void clickRow(BookmarksActivity screen, int listId) {
        ListView list = screen.findViewById(listId);
        // Clicks position 0 with its built row, then idles so the dialog or the deletion can take
        // effect.
        list.performItemClick(row(screen, listId), 0, 0);
        idle(500);
    }

    private int count(BookmarksActivity screen, int listId) {
        return ((ListView) screen.findViewById(listId)).getAdapter().getCount();
    }

    private BackgroundColorSpan[] spans(int start, int end) {
        // getSpans returns every background span that overlaps start..end, not only those that fit
        // inside it.
        return ((Spanned) pageText().getText()).getSpans(start, end, BackgroundColorSpan.class);
    }

    @Test
    public void selectionShowsAndBlankHidesToolbar() {
        start();
        assertFalse(shown(R.id.floatingToolbar));
        select(0, 12);
        assertTrue(shown(R.id.floatingToolbar));
        // Selecting just the first space counts as a blank selection and hides the toolbar.
        int blank = page().getText().indexOf(' ');
        select(blank, blank + 1);
        assertFalse(shown(R.id.floatingToolbar));
    }

    @Test
    public void yellowHighlightShowsOnPageAndListsReadsAndDeletes() {
        start();
        // Moves to page index 1, so the highlight below is tied to that page.
        click(R.id.ibRight);
        String words = select(5, 25);
        click(R.id.ibColors);
        assertTrue(shown(R.id.colorToolbar));
        click(R.id.ibYellow);
        assertEquals(1, pager().getCurrentItem());
        BackgroundColorSpan[] spans = spans(5, 25);
        assertEquals(1, spans.length);
        // There must be one span, in the t_yellow colour, covering exactly 5..25.
        assertEquals(ContextCompat.getColor(activity, R.color.t_yellow), spans[0].getBackgroundColor());
        assertEquals(5, ((Spanned) pageText().getText()).getSpanStart(spans[0]));
        assertEquals(25, ((Spanned) pageText().getText()).getSpanEnd(spans[0]));

        click(R.id.ibLeft);
        // Page 0 has no spans, which shows the highlight belongs only to page 1.
        assertEquals(0, spans(0, pageText().length()).length);
        click(R.id.ibUser);
        BookmarksActivity screen = follow(activity, BookmarksActivity.class);
        assertEquals(1, count(screen, R.id.lvHighlights));
        assertEquals(words, text(row(screen, R.id.lvHighlights), R.id.tvSnippet));
        // The elapsed text is the hours string with 0, since the item was just saved.
        assertEquals(activity.getString(R.string.hours, 0), text(row(screen, R.id.lvHighlights), R.id.tvElapsed));

        clickRow(screen, R.id.lvHighlights);
        DialogFragment dialog = (DialogFragment) screen.getFragmentManager().findFragmentByTag("highlight");
        dialog.getDialog().findViewById(R.id.btnRead).performClick();
        Intent read = shadowOf(screen).getNextStartedActivity();
        // The read intent carries a "highlight" extra. Starting it lands on page 1 with the same
        // words and span at 5..25.
        assertTrue(read.hasExtra("highlight"));
        start(read);
        assertEquals(1, pager().getCurrentItem());
        assertEquals(words, page().getText().substring(5, 25));
        assertEquals(1, spans(5, 25).length);

        clickRow(screen, R.id.lvHighlights);
        dialog = (DialogFragment) screen.getFragmentManager().findFragmentByTag("highlight");
        // Delete empties the list and also removes the highlight from DataSource.
        dialog.getDialog().findViewById(R.id.btnDelete).performClick();
        idle(500);
        assertEquals(0, count(screen, R.id.lvHighlights));
        assertTrue(DataSource.getInstance(context()).getHighLights().isEmpty());
    }

    /**
     * Saves a bookmark (note null) or a note from a selection on Genesis 1, moves on to Genesis 2,
     * then lists it on the bookmarks screen, reads it and deletes it.
     */
    private void savedFromSelectionListsOpensAndDeletes(int tool, Class<? extends Activity> creator, int listId, String note) {
        start();
        // Selects characters 2..20 on the first page of Genesis 1, the chapter the form must show.
        String words = select(2, 20);
        click(tool);
        Activity create = follow(activity, creator);
        // The decor view lets text() search the whole window of the form.
        View form = create.getWindow().getDecorView();
        assertEquals("Genesis 1", text(form, R.id.tvChapter));
        assertEquals(words, text(form, R.id.tvSnippet));
        ((EditText) create.findViewById(R.id.etTitle)).setText("Creation");
        if (note != null) {
            ((EditText) create.findViewById(R.id.etNote)).setText(note);
        }
        create.findViewById(R.id.btnSave).performClick();
        // Saving finishes the form activity.
        assertTrue(create.isFinishing());

        // Moving to l1c2.txt first means that reading the saved item must switch back to l1c1.txt.
        click(R.id.ivBtnNextChapter);
        assertEquals("l1c2.txt", prefs().getString("FILE_NAME", null));
        click(R.id.ibUser);
        BookmarksActivity screen = follow(activity, BookmarksActivity.class);
        View row = row(screen, listId);
        assertEquals("Genesis 1", text(row, R.id.tvChapter));
        assertEquals("Creation", text(row, R.id.tvTitle1));
        // The row's snippet shows the note when one was written, or the selected words for a
        // bookmark.
        assertEquals(note == null ? words : note, text(row, R.id.tvSnippet));
        assertEquals(activity.getString(R.string.hours, 0), text(row, R.id.tvElapsed));

        clickRow(screen, listId);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        start(shadowOf(screen).getNextStartedActivity());
        assertEquals("l1c1.txt", prefs().getString("FILE_NAME", null));
        assertEquals(0, pager().getCurrentItem());
        assertTrue(page().getText().startsWith("1 In the beginning"));

        clickRow(screen, listId);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(500);
        assertEquals(0, count(screen, listId));
    }

    @Test
    public void bookmarkSavedFromSelectionListsOpensAndDeletes() {
        savedFromSelectionListsOpensAndDeletes(R.id.ibBookmark, CreateBookmarkActivity.class, R.id.lvBookmarks, null);
        assertTrue(DataSource.getInstance(context()).getBookmarks().isEmpty());
    }

    @Test
    public void noteSavedFromSelectionListsOpensAndDeletes() {
        savedFromSelectionListsOpensAndDeletes(R.id.ibNotes, CreateNoteActivity.class, R.id.lvNotes, "In the beginning");
        assertTrue(DataSource.getInstance(context()).getNotes().isEmpty());
    }

    @Test
    public void noteKeepsItsTimeThroughAParcel() {
        Parcel parcel = Parcel.obtain();
        // Fields are passed in constructor order. The timestamp 1000L, the note "light" and the
        // book "Genesis" must come back unchanged.
        new Note(1, "l1c1.txt", "Creation", "Genesis 1", "In the beginning", 1000L, "light", "Genesis").writeToParcel(parcel, 0);
        // Rewinds the parcel, since reading starts at the current data position and that is at the
        // end after writing.
        parcel.setDataPosition(0);
        Note note = Note.CREATOR.createFromParcel(parcel);
        assertEquals(1000L, note.getTimestamp());
        assertEquals("light", note.getNote());
        assertEquals("Genesis", note.getNameofBook());
    }

    private static String sql(String name) throws Exception {
        // Reads the DbHelper SQL constants, which are private, by reflection. field.get(null)
        // works because they are static.
        Field field = DbHelper.class.getDeclaredField(name);
        field.setAccessible(true);
        return (String) field.get(null);
    }

    @Test
    public void version1DatabaseUpgradesAndKeepsHighlights() throws Exception {
        // Builds bible.db by hand, with the same create statements and a highlight row that sets
        // only date, file, color, start and end.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context().getDatabasePath("bible.db"), null);
        db.execSQL(sql("CREATE_HIGHLIGHTS"));
        db.execSQL(sql("CREATE_BOOKMARKS"));
        db.execSQL(sql("CREATE_NOTES"));
        db.execSQL("INSERT INTO Highlights (date, file, color, start, end) VALUES (?, ?, ?, ?, ?)",
                new Object[]{System.currentTimeMillis(), "l1c1.txt", 2, 3, 9});
        db.setVersion(1);
        db.close();

        // When DataSource opens the file, the row must read back with the snippet " " and its
        // colour 2, start 3 and end 9 kept.
        List<Highlight> highlights = DataSource.getInstance(context()).getHighLights("l1c1.txt");
        assertEquals(1, highlights.size());
        assertEquals(" ", highlights.get(0).getSnippet());
        assertEquals(2, highlights.get(0).getColor());
        assertEquals(3, highlights.get(0).getStart());
        assertEquals(9, highlights.get(0).getEnd());
    }
}
