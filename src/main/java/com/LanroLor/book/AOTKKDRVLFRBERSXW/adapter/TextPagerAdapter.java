package com.LanroLor.book.AOTKKDRVLFRBERSXW.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.LanroLor.book.AOTKKDRVLFRBERSXW.activity.MainActivity;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.fragment.SlideFragment;

import java.util.HashMap;
import java.util.List;

/**
 * Pager over the pages of one paginated chapter. Each page fragment gets its text and its start
 * offset in the chapter text.
 */
public class TextPagerAdapter extends SlidePagerAdapter {
    private List<CharSequence> texts;

    public TextPagerAdapter(FragmentManager fm, List<CharSequence> pages, MainActivity activity) {
        super(fm, activity);
        this.texts = pages;
    }

    @Override
    public Fragment getItem(int position) {
        // The offset is the summed length of the pages before this one.
        int offset = 0;
        for (int i = 0; i < position; i++) {
            offset += texts.get(i).length();
        }
        SlideFragment frg = SlideFragment.newInstance(texts.get(position), position, offset);
        if (pages == null) pages = new HashMap<>();
        pages.put(position, frg);
        return frg;
    }

    @Override
    public int getCount() {
        return texts.size();
    }

    /**
     * Removes the live page fragments from the manager in one transaction and forgets them.
     */
    public void removeFragments(FragmentManager fm) {
        if (pages == null) pages = new HashMap<>();
        FragmentTransaction transaction = fm.beginTransaction();
        for (SlideFragment fragment : pages.values()) {
            transaction.remove(fragment);
        }
        transaction.commitNowAllowingStateLoss();
        pages.clear();
    }
}
