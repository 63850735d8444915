package com.rennolor.testrecorder.ui.view.listener;

import android.widget.ImageView;

import com.google.android.material.tabs.TabLayout;

/**
 * Callback used to fill a tab's header image view for the given tab.
 */
public interface LoadHeaderImagesListener {

    /**
     * 图片展示
     *
     * @param image 图片组件
     * @param tab
     */
    void loadHeaderImages(ImageView image, TabLayout.Tab tab);

}
