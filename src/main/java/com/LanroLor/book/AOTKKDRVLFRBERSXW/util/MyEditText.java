/*
 * EditText that passes its selection and scroll changes on to any number of registered listeners.
 * Each listener list is created on its first add, so a null list means no listener has been
 * registered, and the callback then returns without doing anything. Listeners are called in the
 * order they were added, and one added twice is called twice. No method removes a listener.
 */
package com.LanroLor.book.AOTKKDRVLFRBERSXW.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("AppCompatCustomView")
public class MyEditText extends EditText {
    private List<OnSelectionChangedListener> selectionListeners;
    private List<OnScrollChangedListener> scrollListeners;

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context) {
        super(context);
    }

    public void addOnSelectionListener(OnSelectionChangedListener l) {
        if (selectionListeners == null) {
            selectionListeners = new ArrayList<>();
        }
        selectionListeners.add(l);
    }

    public void addOnScrollChangedListener(OnScrollChangedListener l) {
        if (scrollListeners == null) {
            scrollListeners = new ArrayList<>();
        }
        scrollListeners.add(l);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (scrollListeners == null) {
            return;
        }
        // Listeners get the new offsets (l, t) followed by the old ones, which matches the
        // interface's order of x, y, oldx, oldy.
        for (OnScrollChangedListener listener : scrollListeners) {
            listener.onScrollChanged(l, t, oldl, oldt);
        }
    }


    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // The null check also covers selection changes that arrive before any listener has been
        // added.
        if (selectionListeners != null && selectionListeners.size() > 0) {
            for (OnSelectionChangedListener l : selectionListeners) {
                l.onSelectionChanged(selStart, selEnd);
            }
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
