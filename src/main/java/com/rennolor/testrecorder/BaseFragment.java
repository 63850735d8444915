package com.rennolor.testrecorder;

import androidx.fragment.app.Fragment;

/**
 * Fragment that loads its data lazily, once its view exists and its pager page is shown.
 * Subclasses set mIsprepared when their view is built and call lazyLoad(); lazyLoad() is called
 * again each time the page becomes visible. Subclasses decide from the three flags whether to
 * load.
 */
public abstract class BaseFragment extends Fragment {
    /** The view has been created. */
    protected boolean mIsprepared;
    /** The page is the one the user sees. */
    protected boolean mIsVisible;
    /** The data has been loaded. */
    protected boolean mHasLoadedOnce;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisible = isVisibleToUser;
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mIsprepared = false;
    }

    protected abstract void lazyLoad();
}
