/*
 * Serves page textures to the curl view from views registered by position. Callers store views
 * with putPage and set the count with setPageCount, because the count is not derived from the
 * stored pages. When the curl view asks for a page, updatePage snapshots that view's drawing cache
 * into a bitmap. A single shared instance, created lazily by getInstance, holds this state for the
 * whole process.
 */
package com.LanroLor.book.AOTKKDRVLFRBERSXW.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.util.LongSparseArray;
import android.util.Log;
import android.view.View;

import com.LanroLor.book.AOTKKDRVLFRBERSXW.curl.CurlPage;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.curl.CurlView;

public class PageProvider implements CurlView.PageProvider {
    /**
     * Maps page position to the view last stored there. putPage with an existing position replaces
     * the old view.
     */
    private LongSparseArray<View> pages;
    private static PageProvider instance;
    private int pageCount;

    private PageProvider() {
        pages = new LongSparseArray<>();
    }

    public static PageProvider getInstance() {
        // Created on first use and kept in a static field, so every caller shares the same pages
        // and count until clear is called.
        if (instance == null) instance = new PageProvider();
        return instance;
    }

    public void putPage(View page, int pos) throws IllegalArgumentException {
        if (page == null) {
            throw new IllegalArgumentException("Parameter 'page' can not be null!");
        }
        // A null view is rejected before storing, so every view in pages is non-null.
        pages.put(pos, page);
    }

    @Override
    public int getPageCount() {
        return pageCount;
    }

    /**
     * Builds the view's drawing cache and copies it into a new bitmap, so later changes to the
     * view do not alter the texture. It returns null when no view is stored at the index or the
     * cache is null, because createBitmap then throws and the exception is caught. The width and
     * height arguments are not used.
     */
    private Bitmap loadBitmap(int width, int height, int index) {
        Bitmap b = null;
        try {
            if (pages.get(index) != null) {
                View v = pages.get(index);
                v.setDrawingCacheEnabled(true);
                v.buildDrawingCache();
                try {
                    b = Bitmap.createBitmap(v.getDrawingCache());
                } catch (NullPointerException e) {
                }
            }

        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }
        if (b == null) Log.d("PageNull", index + "  ");
        return b;
    }


    @SuppressWarnings("deprecation")
    @Override
    public void updatePage(CurlPage page, int width, int height, int index) {
        page.setTexture(loadBitmap(width, height, index), CurlPage.SIDE_BOTH);
        // The front texture covers both sides, and the back side is also given white at alpha 127,
        // roughly half transparent.
        page.setColor(Color.argb(127, 255, 255, 255), CurlPage.SIDE_BACK);
    }

    public void clear() {
        // Drops all stored views but leaves pageCount unchanged.
        pages.clear();
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
}
