package com.rennolor.testrecorder.ui.view.listener;

import com.google.android.material.tabs.TabLayout;

/**
 * Tab selection callback with one method for each of TabLayout's three selection events.
 */
public interface OnTabSelectedListener {

    /**
     * tab 被选中
     * @param tab
     */
    public void onTabSelected(TabLayout.Tab tab);

    /**
     * tab 未被选中
     * @param tab
     */
    public void onTabUnselected(TabLayout.Tab tab);

    /**
     * tab 重新选中
     * @param tab
     */
    public void onTabReselected(TabLayout.Tab tab);

}
