/*
 * Splits a text into screen pages after adding the highlights stored for fileName as background
 * color spans. The constructor does all the work: layout reads the highlights from DataSource,
 * lays out the whole spanned text once with StaticLayout at mWidth, and walks the lines, cutting a
 * page whenever a line's bottom passes the current page limit. Pages are subsequences of the
 * spanned text, so they keep their highlight spans. getPages, size and get read the finished list.
 */
package com.LanroLor.book.AOTKKDRVLFRBERSXW.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;

import com.LanroLor.book.AOTKKDRVLFRBERSXW.Const;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.db.DataSource;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.object.Highlight;

import java.util.ArrayList;
import java.util.List;

public class Pagination {
    private final CharSequence mText;
    private final TextPaint mPaint;
    private final float mSpacingMult, mSpacingAdd;
    private final int mWidth, mHeight;
    private final boolean mIncludePad;
    private final List<CharSequence> mPages;
    private Context context;
    private String fileName;

    public Pagination(Context context, String fileName, CharSequence text, int width, int height, TextPaint paint, float spacingMult, float spacingAdd, boolean includePad) {
        mText = text;
        mWidth = width;
        mHeight = height;
        mPaint = paint;
        mSpacingMult = spacingMult;
        mSpacingAdd = spacingAdd;
        mIncludePad = includePad;
        mPages = new ArrayList<>();
        this.context = context;
        this.fileName = fileName;

        layout();

    }

    private void layout() {


        ArrayList<Highlight> highLights = DataSource.getInstance(context).getHighLights(fileName);
        SpannableString ss = new SpannableString(mText);
        for (Highlight h : highLights) {
            // Bad highlights are skipped one at a time: range errors from setSpan and an
            // out-of-range color index both land in this catch, since
            // ArrayIndexOutOfBoundsException is a subclass of IndexOutOfBoundsException.
            try {
                ss.setSpan(new BackgroundColorSpan(ContextCompat.getColor(context, Const.colors[h.getColor()])), h.getStart(), h.getEnd(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }


        StaticLayout l = new StaticLayout(ss, mPaint, mWidth, Layout.Alignment.ALIGN_OPPOSITE, mSpacingMult, mSpacingAdd, mIncludePad);


        int numLines = l.getLineCount();
        SpannableString page = new SpannableString(l.getText());

        // remainingHeight holds the absolute y at which the current page ends, not the space left
        // on it.
        int remainingHeight = mHeight;
        int startOfPage = 0;
        for (int i = 0; i < numLines; ++i) {
            if (remainingHeight < l.getLineBottom(i)) {
                addPage(page.subSequence(startOfPage, l.getLineStart(i)));
                startOfPage = l.getLineStart(i);
                remainingHeight = l.getLineTop(i) + mHeight;
            }
            // The last line closes the final page whether or not a break came just before it.
            if (i == numLines - 1) {
                addPage(page.subSequence(startOfPage, l.getLineEnd(i)));
                return;
            }
        }
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public List<CharSequence> getPages() {
        return mPages;
    }

    private void addPage(CharSequence chars) {
        mPages.add(chars);
    }

    public int size() {
        return mPages.size();
    }

    public CharSequence get(int i) {
        // An index out of range gives null instead of an exception.
        return (i >= 0 && i < mPages.size()) ? mPages.get(i) : null;
    }
}
