/*
 * Supplies SlideFragment pages to a view pager that can scroll almost without end. Each page
 * receives its pager position in its arguments under POSITION. getItem records every fragment it
 * creates in pages and as lastPage, destroyItem removes entries, and getFragment looks fragments
 * up by position. Because getCount is Integer.MAX_VALUE, positions act as open-ended indexes, and
 * BEGIN is a public static value that other classes can read or change.
 */
package com.LanroLor.book.AOTKKDRVLFRBERSXW.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

import com.LanroLor.book.AOTKKDRVLFRBERSXW.activity.MainActivity;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.fragment.SlideFragment;

import java.util.HashMap;

public class SlidePagerAdapter extends FragmentStatePagerAdapter {
    public static final int NUM_PAGES = 5;
    public static final String POSITION = "curent_position";
    public static int BEGIN = 100;

    /**
     * Maps pager position to the fragment made by getItem. It is created lazily by whichever
     * method touches it first and holds only positions that getItem has created and destroyItem
     * has not yet removed.
     */
    public HashMap<Integer, SlideFragment> pages;
    /**
     * The most recently created fragment. The pager also creates neighboring pages ahead of time,
     * so this is not necessarily the page on screen.
     */
    private SlideFragment lastPage;
    private MainActivity activity;

    public SlidePagerAdapter(FragmentManager fm, MainActivity activity) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        Log.d("Page", "create " + position);
        Bundle args = new Bundle();
        // The fragment can read its pager position from these arguments under the POSITION key.
        args.putInt(POSITION, position);

        SlideFragment frg = new SlideFragment();
        frg.setArguments(args);

        if (pages == null) pages = new HashMap<>();
        pages.put(position, frg);
        lastPage = frg;
        return frg;
    }

    public SlideFragment getFragment(int position) {
        if (pages == null) pages = new HashMap<>();
        // Returns null for any position that getItem did not create or that has already been
        // destroyed.
        return pages.get(position);
    }

    public SlideFragment getLastPage() {
        return lastPage;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Log.d("Page", "destroy " + position);
        super.destroyItem(container, position, object);
        // Pages that the pager restores after a restart come without getItem.
        if (pages == null) pages = new HashMap<>();
        // Removing the entry keeps pages limited to fragments the pager still holds, so
        // getFragment returns null once a page is gone.
        pages.remove(position);
    }

    @Override
    public int getCount() {
        // Integer.MAX_VALUE lets the pager scroll practically without limit in either direction
        // when started from a middle position.
        return Integer.MAX_VALUE;
    }
}
