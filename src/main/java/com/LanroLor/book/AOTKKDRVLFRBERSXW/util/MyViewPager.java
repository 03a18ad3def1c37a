package com.LanroLor.book.AOTKKDRVLFRBERSXW.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * Text pager that ignores swipes while disabled, can keep touches away from the page text while a
 * page turn is under way, and scrolls pages with a stretched duration.
 */
public class MyViewPager extends NoFlingViewPager {
    private boolean selectionEnabled = true;
    private DurationScroller scroller;

    public MyViewPager(Context context) {
        super(context);
        initScroller();
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    /**
     * Swaps ViewPager's private scroller for one whose durations can be scaled.
     */
    private void initScroller() {
        try {
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            scroller = new DurationScroller(getContext(), (Interpolator) interpolator.get(null));
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setScrollDurationFactor(double factor) {
        scroller.factor = factor;
    }

    /**
     * While false, the pager takes every touch itself, so the page's text view starts no
     * selection.
     */
    public void setSelectionEnabled(boolean enabled) {
        selectionEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        // super runs first so the pager keeps tracking the gesture either way.
        boolean intercept = super.onInterceptTouchEvent(ev);
        return intercept || !selectionEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    private static class DurationScroller extends Scroller {
        private double factor = 1;

        DurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}
