/*
 * Tests the text tools panel that ibGear and ibText open. The size slider must rebuild the pages
 * at the new size, and the font tab chosen must be saved and still be applied after the activity
 * is rebuilt. Night mode must swap the page's text and background colours and swap them back.
 * setSize() and the font tab both idle 3000 ms, so the rebuild is done before anything is checked.
 */
package com.LanroLor.book.AOTKKDRVLFRBERSXW;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

public class TextSettingsTest extends AppTestBase {

    private TextView pageText() {
        return page().getView().findViewById(R.id.etText);
    }

    private String family(Typeface typeface) {
        // The Robolectric shadow gives the family name the typeface was made from, such as "serif"
        // or "casual".
        return shadowOf(typeface).getFontDescription().getFamilyName();
    }

    private void setSize(int progress) {
        ((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(progress);
        // The long idle lets the pages be laid out again at the new size before they are counted.
        idle(3000);
    }

    /**
     * Text is measured for real only with native graphics.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sizeSliderRebuildsPagesAtThatSize() {
        start();
        click(R.id.ibGear);
        click(R.id.ibText);
        assertTrue(shown(R.id.textTools));
        int pages = pageCount();
        float size = pageText().getTextSize();

        setSize(24);
        // The saved size is the progress plus 6: a progress of 24 stores 30, and a progress of 4
        // stores 10.
        assertEquals(30, prefs().getInt("text_size", 0));
        assertTrue(pageText().getTextSize() > size);
        // Larger text must give more pages than at the start, and smaller text fewer.
        assertTrue(pageCount() > pages);

        setSize(4);
        assertEquals(10, prefs().getInt("text_size", 0));
        assertTrue(pageText().getTextSize() < size);
        assertTrue(pageCount() < pages);
    }

    @Test
    public void fontTabSetsTheTypefaceAndIsKeptAfterARestart() {
        start();
        assertEquals("serif", family(pageText().getTypeface()));
        click(R.id.ibGear);
        click(R.id.ibText);
        TabHost tabs = activity.findViewById(R.id.tabFonts);
        // The tab at index 2 sets "casual", both in prefs and on the page.
        tabs.getTabWidget().getChildTabViewAt(2).performClick();
        idle(3000);
        assertEquals("casual", prefs().getString("text_font", null));
        assertEquals("casual", family(pageText().getTypeface()));

        // Destroys the activity and starts it again, so the tab and typeface must come back from
        // prefs alone.
        controller.pause().stop().destroy();
        start();
        assertEquals(2, ((TabHost) activity.findViewById(R.id.tabFonts)).getCurrentTab());
        assertEquals("casual", family(pageText().getTypeface()));
    }

    @Test
    public void nightModeDarkensThePagesAndBack() {
        start();
        int dayText = pageText().getCurrentTextColor();
        int dayPage = ((ColorDrawable) pageText().getBackground()).getColor();
        click(R.id.ibGear);
        click(R.id.ibMode);
        assertTrue(prefs().getBoolean("night_mode", false));
        // Night mode saves night_mode = true and uses the text_night and page_night colours.
        assertEquals(activity.getResources().getColor(R.color.text_night), pageText().getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.page_night), ((ColorDrawable) pageText().getBackground()).getColor());

        click(R.id.ibMode);
        assertEquals(dayText, pageText().getCurrentTextColor());
        assertEquals(dayPage, ((ColorDrawable) pageText().getBackground()).getColor());
        // Day and night text colours differ, so the checks that the colour changed back show real
        // changes.
        assertNotEquals(dayText, activity.getResources().getColor(R.color.text_night));
    }
}
