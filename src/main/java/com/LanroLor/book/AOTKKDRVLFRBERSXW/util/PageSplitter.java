/*
 * Breaks text into page-sized pieces by laying it out word by word with a TextPaint. Each word's
 * measured width is added to the current line until the line would reach pageWidth, and each
 * finished line's height is added to the current page until the page would pass pageHeight.
 * Callers feed text through append, which splits it into lines and words, and read pages through
 * getPages. The current line, its width and height, the current page and its height carry the
 * position from one append call to the next.
 */
package com.LanroLor.book.AOTKKDRVLFRBERSXW.util;

import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.StyleSpan;
import android.util.Log;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PageSplitter {
    private final List<CharSequence> pages = new ArrayList<CharSequence>();
    private SpannableStringBuilder currentLine = new SpannableStringBuilder();
    private SpannableStringBuilder currentPage = new SpannableStringBuilder();
    private int currentLineWidth;
    private final int pageWidth;
    private final int pageHeight;
    private int pageContentHeight;
    private int currentLineHeight;
    private final float lineSpacingMultiplier;
    private final int lineSpacingExtra;
    private int textLineHeight;

    public PageSplitter(int width, int height, float sm, int se) {
        pageWidth = width;
        pageHeight = height;
        this.lineSpacingMultiplier = sm;
        this.lineSpacingExtra = se;
    }

    public void append(CharSequence charSequence, String text, TextPaint paint, TextView tv) {

        StaticLayout layout = new StaticLayout(charSequence, paint, pageWidth, Layout.Alignment.ALIGN_NORMAL, tv.getLineSpacingMultiplier(), tv.getLineSpacingExtra(), tv.getIncludeFontPadding());


        int lineOfText = layout.getLineCount();

        textLineHeight = Math.round(paint.getFontSpacing());
        // The second assignment wins, so the line height used is the font's bottom minus top,
        // rounded.
        textLineHeight = Math.round(paint.getFontMetrics().bottom - paint.getFontMetrics().top);

        // The -1 limit keeps trailing empty strings, so "a\n" gives ["a", ""] and every newline
        // leads to exactly one appendNewLine.
        String[] lines = text.split("\n", -1);

        int i = 0;
        for (i = 0; i < lines.length - 1; i++) {
            appendText(lines[i], paint);
            appendNewLine();
        }

        // After the loop i equals lines.length - 1, so the last line is added without a newline.
        appendText(lines[i], paint);
    }

    private void appendText(String text, TextPaint paint) {
        String[] splitedText = text.split(" ", -1);

        int i = 0;
        for (i = 0; i < splitedText.length - 1; i++) {
            // The split space is put back on every word except the last, so the measured widths
            // include it; "to be" gives "to " and "be".
            appendWord(splitedText[i] + " ", paint);
        }

        appendWord(splitedText[i], paint);
    }

    private void appendNewLine() {
        currentLine.append("\n");

        checkForPageEnd();
        appendLineToPage(textLineHeight);
    }

    private void checkForPageEnd() {
        // Checks whether the pending line still fits; if it does not, the page closes without it
        // and that line opens the next page.
        if (pageContentHeight + currentLineHeight > pageHeight) {
            pages.add(currentPage);
            currentPage = new SpannableStringBuilder();
            pageContentHeight = 0;
        }
    }

    private void appendWord(String text, TextPaint paint) {
        int textWidth = (int) Math.ceil(paint.measureText(text));



        // A word that reaches or passes pageWidth first closes the current line. An empty word
        // closes none: the line break after it does. A single word wider than the page still goes
        // on one line and overflows it.
        if (currentLineWidth + textWidth >= pageWidth) {
            // Example with pageWidth 100: a line width of 80 plus a word of width 25 gives 105, so
            // the line closes and the word starts a new one at width 25; a sum of exactly 100 also
            // closes the line.
            checkForPageEnd();
            if (text.equals("") && pageContentHeight == 0) {
                Log.d("appendWord", text);
            } else {

                appendLineToPage(textLineHeight);
            }
        }

        // empty words at the top of a page are skipped
        if (text.equals("") && pageContentHeight == 0) {
            Log.d("appendWord", text);
        } else {
            appendTextToLine(text, paint, textWidth);
        }
    }

    private void appendLineToPage(int height) {

        currentPage.append(currentLine);
        pageContentHeight += currentLineHeight;
        currentLine = new SpannableStringBuilder();
        // The next line gets a height before any text is added to it, so a blank line still takes
        // up space on the page.
        currentLineHeight = height;
        currentLineWidth = 0;
    }

    private void appendTextToLine(String text, TextPaint paint, int textWidth) {
        currentLineHeight = Math.max(currentLineHeight, textLineHeight);
        currentLine.append(renderToSpannable(text, paint));
        currentLineWidth += textWidth;
    }

    public List<CharSequence> getPages() {
        // Works on copies, so the splitter's state is unchanged and append can go on after this
        // call.
        List<CharSequence> result = new ArrayList<CharSequence>(pages);
        SpannableStringBuilder lastPage = new SpannableStringBuilder(currentPage);
        // The pending line goes on a page of its own when it does not fit on the last one.
        if (pageContentHeight + currentLineHeight > pageHeight) {
            result.add(lastPage);
            lastPage = new SpannableStringBuilder();
        }
        lastPage.append(currentLine);
        result.add(lastPage);
        return result;
    }

    private SpannableString renderToSpannable(String text, TextPaint style) {
        SpannableString spannable = new SpannableString(text);
        // Fake bold is the only paint style carried into the text, as a bold StyleSpan.
        if (style.isFakeBoldText()) {
            spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, spannable.length(), 0);
        }
        return spannable;
    }

}
