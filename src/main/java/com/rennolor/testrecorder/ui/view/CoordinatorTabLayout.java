package com.rennolor.testrecorder.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

/**
 * CoordinatorLayout holding a header that collapses as the pages scroll, with a tab strip for a
 * ViewPager. The layout puts the header (an AppBarLayout with the header views, and optionally a
 * Toolbar and a TabLayout) and the ViewPager (with appbar_scrolling_view_behavior) inside it. When
 * the layout has no TabLayout, one is added at the bottom of the AppBarLayout.
 */
public class CoordinatorTabLayout extends CoordinatorLayout {
    private TabLayout mTabLayout;

    public CoordinatorTabLayout(Context context) {
        super(context);
    }

    public CoordinatorTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Lets the header reach under a translucent status bar; the content keeps clear of it. */
    public CoordinatorTabLayout setTranslucentStatusBar(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setFitsSystemWindows(true);
        requestApplyInsets();
        return this;
    }

    /** Shows a back arrow on the header's Toolbar, if it has one, that closes the screen. */
    public CoordinatorTabLayout setBackEnable(boolean canBack) {
        Toolbar toolbar = find(this, Toolbar.class);
        if (toolbar == null) {
            return this;
        }
        if (canBack) {
            toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
            toolbar.setNavigationOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getContext() instanceof Activity) {
                        ((Activity) getContext()).onBackPressed();
                    }
                }
            });
        } else {
            toolbar.setNavigationIcon(null);
            toolbar.setNavigationOnClickListener(null);
        }
        return this;
    }

    /** Makes one tab per page of the pager, titled by its adapter's page titles. */
    public void setupWithViewPager(ViewPager viewPager) {
        if (mTabLayout == null) {
            mTabLayout = find(this, TabLayout.class);
        }
        if (mTabLayout == null) {
            mTabLayout = new TabLayout(getContext());
            AppBarLayout appBar = find(this, AppBarLayout.class);
            if (appBar != null) {
                appBar.addView(mTabLayout, new AppBarLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                addView(mTabLayout, 0, new LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        mTabLayout.setupWithViewPager(viewPager);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
