package com.rennolor.testrecorder.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager over a fixed list of fragments, one page each, in list order. Uses the default
 * behaviour, so pages get setUserVisibleHint calls (BaseFragment's lazy loading relies on it).
 */
public class Madapter extends FragmentPagerAdapter {
    private List<Fragment> list;

    public Madapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
