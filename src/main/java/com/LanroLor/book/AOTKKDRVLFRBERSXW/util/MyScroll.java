package com.LanroLor.book.AOTKKDRVLFRBERSXW.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * ScrollView that reports each scroll change to its registered listeners.
 */
public class MyScroll extends ScrollView {
    private List<OnSelectionChangedListener> selectionListeners;
    private List<OnScrollChangedListener> scrollListeners;

    public MyScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScroll(Context context) {
        super(context);
    }

    public void addOnSelectionListener(OnSelectionChangedListener l) {
        if (selectionListeners == null) {
            selectionListeners = new ArrayList<OnSelectionChangedListener>();
        }
        selectionListeners.add(l);
    }

    /**
     * The list is created on first add. Duplicates are kept and called once per registration.
     */
    public void addOnScrollChangedListener(OnScrollChangedListener l) {
        if (scrollListeners == null) {
            scrollListeners = new ArrayList<OnScrollChangedListener>();
        }
        scrollListeners.add(l);
    }

    /**
     * super is not called. Listeners run in the order they were added, and with none registered
     * the call returns immediately.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (scrollListeners == null) {
            return;
        }
        for (OnScrollChangedListener listener : scrollListeners) {
            listener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public interface OnSelectionChangedListener {
        /**
         * Selection Changed Callback
         *
         * @param selStart start of selection
         * @param selEnd   end of selection
         */
        public void onSelectionChanged(int selStart, int selEnd);
    }

    public interface OnScrollChangedListener {
        /**
         * Scroll Changed Callback
         *
         * @param x       current horizontal scroll value
         * @param y       current vertical scroll value
         * @param oldx    previous horizontal scroll value
         * @param oldy    previous vertical scroll value
         */
        public void onScrollChanged(int x, int y, int oldx, int oldy);
    }
}
