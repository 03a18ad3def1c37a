// Stand-in for the OpenGL page-curl renderer, which is not rebuilt here: a plain View that
// draws the current page from its PageProvider and turns one page per horizontal drag.
package com.LanroLor.book.AOTKKDRVLFRBERSXW.curl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class CurlView extends View {

    public interface PageProvider {
        int getPageCount();

        void updatePage(CurlPage page, int width, int height, int index);
    }

    public interface IndexChangeListener {
        void indexChanged(int index);
    }

    private final CurlPage page = new CurlPage();
    private final Rect bounds = new Rect();
    private final int touchSlop;
    private PageProvider pageProvider;
    private IndexChangeListener indexChangeListener;
    private boolean allowLastPageCurl = true;
    private int currentIndex;
    private float downX;

    public CurlView(Context context) {
        this(context, null);
    }

    public CurlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPageProvider(PageProvider pageProvider) {
        this.pageProvider = pageProvider;
        setCurrentIndex(currentIndex);
    }

    public void setIndexChangeListener(IndexChangeListener listener) {
        indexChangeListener = listener;
    }

    /**
     * With true the last page can be dragged away too, leaving the index at the page count with
     * nothing shown.
     */
    public void setAllowLastPageCurl(boolean allowLastPageCurl) {
        this.allowLastPageCurl = allowLastPageCurl;
    }

    /**
     * Clamped to 0..pageCount-1, or only to >= 0 while there is no provider.
     */
    public void setCurrentIndex(int index) {
        if (pageProvider != null) {
            index = Math.min(index, pageProvider.getPageCount() - 1);
        }
        currentIndex = Math.max(index, 0);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP && pageProvider != null) {
            float dx = event.getX() - downX;
            if (Math.abs(dx) > touchSlop) {
                // Dragging leftwards turns to the next page, rightwards to the previous one.
                int index = currentIndex + (dx < 0 ? 1 : -1);
                int last = pageProvider.getPageCount() - (allowLastPageCurl ? 0 : 1);
                if (index >= 0 && index <= last) {
                    currentIndex = index;
                    if (indexChangeListener != null) {
                        indexChangeListener.indexChanged(index);
                    }
                    invalidate();
                }
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pageProvider == null || currentIndex >= pageProvider.getPageCount()
                || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        pageProvider.updatePage(page, getWidth(), getHeight(), currentIndex);
        Bitmap texture = page.getTexture();
        if (texture != null) {
            bounds.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(texture, null, bounds, null);
        } else {
            canvas.drawColor(page.getColor());
        }
    }
}
