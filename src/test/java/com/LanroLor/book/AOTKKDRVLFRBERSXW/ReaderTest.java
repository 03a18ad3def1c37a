/*
 * Robolectric tests of the reader's navigation and saved state. They cover page turns by swipe and
 * by button, chapter steps within and across books, the drawer and chapter list, fullscreen,
 * restart, the rate and loading dialogs, and back handling. Two further tests check MyTextView and
 * PageSplitter directly. openAt stores FIRST_RUNNING false and a FILE_NAME before launching. swipe
 * and clickItem feed input and then idle so pagination and animations settle. Expected texts are
 * the opening words of the bundled chapters, so the tests depend on that asset content.
 */
package com.LanroLor.book.AOTKKDRVLFRBERSXW;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.LanroLor.book.AOTKKDRVLFRBERSXW.util.MyTextView;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.util.PageSplitter;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import hotchemi.android.rate.AppRate;

public class ReaderTest extends AppTestBase {

    private void openAt(String file) {
        // Stores the chapter to open and marks the first run as done before the launch.
        prefs().edit().putBoolean("FIRST_RUNNING", false).putString("FILE_NAME", file).apply();
        start();
    }

    private void swipe(float fromX, float toX) {
        View view = pager();
        long down = SystemClock.uptimeMillis();
        // Drags along the vertical middle in ten equal moves 10 ms apart, then lifts 10 ms after
        // the last move.
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Example: from 1060 to 20 the moves land at 956, 852, ... and the tenth at 20, so
            // ACTION_UP repeats the last position.
            float x = fromX + (toX - fromX) * i / 10;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, toX, y, 0));
        idle(2000);
    }

    private void clickItem(int listId, int position) {
        ListView list = activity.findViewById(listId);
        // A fresh row view from the adapter is enough for the item click; the row need not be on
        // screen.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle(2000);
    }

    private void nextPastLastPage() {
        // Steps to the last page one click at a time; one more click past it must bring up the
        // nextChapter overlay.
        while (pager().getCurrentItem() < pageCount() - 1) {
            click(R.id.ibRight);
        }
        click(R.id.ibRight);
        assertTrue(shown(R.id.nextChapter));
        click(R.id.ivBtnNextChapter);
    }

    @Test
    public void firstRunShowsGenesisOnePageOne() {
        start();
        assertEquals("l1c1.txt", prefs().getString("FILE_NAME", null));
        assertEquals(0, pager().getCurrentItem());
        // Page 0 of the first chapter, with more than two pages, so the other tests can turn two
        // pages forward.
        assertTrue(page().getText().startsWith("1 In the beginning God created the heaven"));
        assertTrue(pageCount() > 2);
    }

    @Test
    public void swipesAndButtonsTurnPagesBothWays() {
        start();
        String first = page().getText();
        // Starting and ending 20 px inside each edge keeps the whole drag on the pager.
        swipe(pager().getWidth() - 20, 20);
        assertEquals(1, pager().getCurrentItem());
        assertFalse(page().getText().equals(first));
        swipe(20, pager().getWidth() - 20);
        assertEquals(0, pager().getCurrentItem());
        click(R.id.ibRight);
        click(R.id.ibRight);
        assertEquals(2, pager().getCurrentItem());
        // Each turn is saved at once as CHAPTER_PAGE, so the prefs match the pager.
        assertEquals(2, prefs().getInt("CHAPTER_PAGE", -1));
        click(R.id.ibLeft);
        assertEquals(1, pager().getCurrentItem());
    }

    @Test
    public void lastPageOffersNextChapterAlsoAcrossBooks() {
        start();
        nextPastLastPage();
        assertEquals("l1c2.txt", prefs().getString("FILE_NAME", null));
        assertEquals(0, pager().getCurrentItem());
        assertTrue(page().getText().startsWith("1 Thus the heavens and the earth were finished"));

        // In these assets l1c3 is the last chapter of the first book, so next chapter crosses into
        // the second.
        openAt("l1c3.txt");
        nextPastLastPage();
        assertEquals("l2c1.txt", prefs().getString("FILE_NAME", null));
        // CHAPTER_NAME is rebuilt from the new book's name and chapter number.
        assertEquals("Exodus 1", prefs().getString("CHAPTER_NAME", null));
        assertTrue(page().getText().startsWith("1 Now these are the names of the children of Israel"));
    }

    @Test
    public void firstPageOffersPreviousBooksLastChapter() {
        openAt("l2c1.txt");
        // On page 0 a left turn shows the prevChapter overlay instead of turning.
        click(R.id.ibLeft);
        assertTrue(shown(R.id.prevChapter));
        click(R.id.ivBtnBackChapter);
        assertEquals("l1c3.txt", prefs().getString("FILE_NAME", null));
        assertEquals("Genesis 3", prefs().getString("CHAPTER_NAME", null));
        // Going back lands on page 0 of the previous chapter, not on its last page.
        assertEquals(0, pager().getCurrentItem());
        assertTrue(page().getText().startsWith("1 Now the serpent was more subtil"));
    }

    @Test
    public void chapterStepsInsideBooksAndAtTheEnds() {
        openAt("l1c2.txt");
        click(R.id.ivBtnBackChapter);
        assertEquals("l1c1.txt", prefs().getString("FILE_NAME", null));
        // A second back from l1c1 stays put and toasts start_book.
        click(R.id.ivBtnBackChapter);
        assertEquals("l1c1.txt", prefs().getString("FILE_NAME", null));
        assertEquals(activity.getString(R.string.start_book), ShadowToast.getTextOfLatestToast());

        openAt("l2c2.txt");
        click(R.id.ivBtnBackChapter);
        assertEquals("l2c1.txt", prefs().getString("FILE_NAME", null));
        assertEquals("Exodus 1", prefs().getString("CHAPTER_NAME", null));

        openAt("l3c1.txt");
        click(R.id.ivBtnNextChapter);
        assertEquals("l3c2.txt", prefs().getString("FILE_NAME", null));
        assertEquals("Leviticus 2", prefs().getString("CHAPTER_NAME", null));
        // The third book is the last in these assets, so next at l3c2 stays put and toasts
        // finish_book.
        click(R.id.ivBtnNextChapter);
        assertEquals("l3c2.txt", prefs().getString("FILE_NAME", null));
        assertEquals(activity.getString(R.string.finish_book), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerAndChaptersListOpenTheChosenChapter() {
        start();
        click(R.id.ibBook);
        assertTrue(((android.support.v4.widget.DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
        // Drawer row 1 is the second book; its chapter list has two rows.
        clickItem(R.id.left_drawer, 1);
        assertTrue(shown(R.id.chapters));
        ListView chapters = activity.findViewById(R.id.lvChapters);
        assertEquals(2, chapters.getCount());
        assertEquals("Exodus 2", ((android.widget.TextView) chapters.getAdapter().getView(1, null, chapters).findViewById(R.id.tvTitle1)).getText().toString());
        clickItem(R.id.lvChapters, 1);
        assertFalse(shown(R.id.chapters));
        assertEquals("l2c2.txt", prefs().getString("FILE_NAME", null));
        assertTrue(page().getText().startsWith("1 And there went a man of the house of Levi"));

        click(R.id.ibBook);
        clickItem(R.id.left_drawer, 0);
        // Cancel closes the chapter list and shows the reader tools again without changing the
        // chapter.
        click(R.id.btnCancel);
        assertFalse(shown(R.id.chapters));
        assertTrue(shown(R.id.readerTools));
        assertEquals("l2c2.txt", prefs().getString("FILE_NAME", null));
    }

    @Test
    public void fullscreenAndItsEndKeepTheReadingPlace() {
        start();
        click(R.id.ibRight);
        click(R.id.ibRight);
        click(R.id.ibRight);
        // Fullscreen repaginates for a new page size; the anchor taken from the page must still be
        // on the page shown afterwards.
        String anchor = page().getAnchor();
        click(R.id.ibFull);
        assertFalse(shown(R.id.readerTools));
        assertTrue(shown(R.id.ibCloseFull));
        assertTrue(page().getText().contains(anchor));
        anchor = page().getAnchor();
        click(R.id.ibCloseFull);
        assertTrue(shown(R.id.readerTools));
        assertTrue(page().getText().contains(anchor));

        click(R.id.ibFull);
        anchor = page().getAnchor();
        // Back leaves fullscreen just as the close button does.
        activity.onBackPressed();
        idle(2000);
        assertTrue(shown(R.id.readerTools));
        assertFalse(shown(R.id.ibCloseFull));
        assertTrue(page().getText().contains(anchor));
        // Three layout switches have repaginated the chapter, yet only one listener remains, so
        // each pagination replaced the one before.
        assertEquals(1, pageListeners());
    }

    /** The listeners that the reader has added to its pager; each pagination replaces the last. */
    private int pageListeners() {
        try {
            // Reads ViewPager's private listener list through reflection; a renamed field fails
            // the test with an AssertionError.
            Field field = android.support.v4.view.ViewPager.class.getDeclaredField("mOnPageChangeListeners");
            field.setAccessible(true);
            return ((List<?>) field.get(pager())).size();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void pageSurvivesARestart() {
        start();
        click(R.id.ibRight);
        click(R.id.ibRight);
        String text = page().getText();
        // Full teardown, then a new launch with no saved state, so page 2 must come back from the
        // prefs.
        controller.pause().stop().destroy();
        start();
        assertEquals(2, pager().getCurrentItem());
        assertEquals(text, page().getText());
    }

    @Test
    public void loadingDialogAfterTheRateDialogBelongsToTheNewScreen() throws Exception {
        // Clearing AppRate's singleton and recording 10 launches makes the rate dialog due on this
        // launch.
        Field rate = AppRate.class.getDeclaredField("singleton");
        rate.setAccessible(true);
        rate.set(null, null);
        context().getSharedPreferences("android_rate_pref_file", 0).edit().putInt("android_rate_launch_times", 10).apply();
        start();
        // The pause and resume cycle is what brings the rate dialog up.
        controller.pause().resume();
        idle(2000);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle(500);
        controller.pause().stop().destroy();
        start();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // The newest dialog's base context must be the new activity, not the destroyed one.
        assertEquals(activity, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }

    @Test
    public void chunkedTextIsNotAppendedToNewerText() {
        MyTextView view = new MyTextView(context());
        // Nine sentences, so mySetText fills the view over time; after idling, the full text must
        // be in place.
        String verses = "And God said, Let there be light: and there was light. ".repeat(9);
        view.mySetText(verses);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(verses, view.getText().toString());
        // A plain setText right after mySetText must win, and any chunks still pending must not
        // append to it.
        view.mySetText(verses);
        view.setText("1 Now the serpent");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("1 Now the serpent", view.getText().toString());
    }

    /** A blank line, or a line that ends in a space, takes the height of one line. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void splitterCountsEachLineOnce() {
        TextView view = new TextView(context());
        TextPaint paint = view.getPaint();
        // The height of one line from the font metrics, rounded.
        int line = Math.round(paint.getFontMetrics().bottom - paint.getFontMetrics().top);
        for (String text : new String[]{"light\n\ndarkness", "light \ndarkness"}) {
            // The page height is exactly the text's line count times one line, so a line counted
            // twice would push the text onto a second page.
            PageSplitter splitter = new PageSplitter(1000, text.split("\n").length * line, 1, 0);
            splitter.append(text, text, paint, view);
            assertEquals(text, 1, splitter.getPages().size());
        }
    }

    @Test
    public void backClosesOverlaysThenNeedsTwoPresses() {
        start();
        click(R.id.ibGear);
        assertTrue(shown(R.id.moreTools));
        // The first back closes the tools panel and the next closes the drawer; neither finishes
        // the activity.
        activity.onBackPressed();
        idle(2000);
        assertFalse(shown(R.id.moreTools));
        click(R.id.ibBook);
        activity.onBackPressed();
        idle(2000);
        assertFalse(((android.support.v4.widget.DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
        assertFalse(activity.isFinishing());
        // The next back only toasts click_back, and the one after it finishes the activity.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.click_back), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
