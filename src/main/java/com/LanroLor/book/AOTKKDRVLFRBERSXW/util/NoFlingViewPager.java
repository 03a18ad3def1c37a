package com.LanroLor.book.AOTKKDRVLFRBERSXW.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Base pager of the reader. Page change listeners are ViewPager's.
 */
public class NoFlingViewPager extends ViewPager {

    public NoFlingViewPager(Context context) {
        super(context);
    }

    public NoFlingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
