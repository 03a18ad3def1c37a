package com.LanroLor.book.AOTKKDRVLFRBERSXW.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * TextView that ignores scrolling and can load long text in chunks.
 */
@SuppressLint("AppCompatCustomView")
public class MyTextView extends TextView {
    private List<OnSelectionChangedListener> selectionListeners;
    private List<OnScrollChangedListener> scrollListeners;

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTextView(Context context) {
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

    /**
     * Empty override, so every scrollTo is ignored, including those TextView issues itself to
     * follow the cursor. The view keeps its position.
     */
    @Override
    public void scrollTo(int x, int y) {

    }

    /**
     * Empty, so scroll changes reach neither super nor any listener.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // disable auto scroll
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // A negative start is reported as 0. selEnd is passed on unchanged.
        if (selStart < 0)
            selStart = 0;
        if (selectionListeners != null && selectionListeners.size() > 0) {
            for (OnSelectionChangedListener l : selectionListeners) {
                l.onSelectionChanged(selStart, selEnd);
            }
        }
    }

    /**
     * Shows the first chunk at once and appends the rest in chunks after a delay.
     */
    public void mySetText(final CharSequence text) {
        // delay is a chunk size in characters, not a time. For 450 characters, 0–200 show at once,
        // then 200–400 and 400–450 are appended after 1000 ms.
        final int delay = 200;
        final int len = text.length();

        super.setText(text.subSequence(0, Math.min(delay, len)));
        final TextView tv = this;
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one.
        new Handler().postDelayed(new Runnable() {
            public void run() {

                // All remaining chunks are appended in one run, not spread out. Nothing is
                // appended if the text was replaced within that second.
                if (!TextUtils.equals(tv.getText(), text.subSequence(0, Math.min(delay, len))))
                    return;
                for (int i = delay; i < len; i = i + delay) {
                    if (i + delay < len) {
                        tv.append(text.subSequence(i, i + delay));
                    } else {
                        tv.append(text.subSequence(i, len));
                    }
                }
            }
        }, 1000);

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
