/*
 * Serves a FragmentPagerAdapter from a caller-supplied fragment list. The list's size sets the
 * page count and its order sets the page positions. The list is held by reference, not copied.
 */
package com.rennolor.testrecorder.ui.fargment.tbalyou;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pager over the given fragments, one page each, in list order.
 */
public class BaseMainAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments;

    public BaseMainAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
