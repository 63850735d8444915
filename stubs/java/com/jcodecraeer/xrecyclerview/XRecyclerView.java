// Stand-in for XRecyclerView (library not served by any registry): a RecyclerView that asks its
// LoadingListener for more when scrolled to the last item, and for a refresh when dragged down
// while already at the top. Each request waits for its completion call before it can fire again.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /** How far (dp) a downward drag at the top must go to ask for a refresh. */
    private static final float PULL_DP = 60;

    private LoadingListener loadingListener;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY = Float.NaN;

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void refreshComplete() {
        refreshing = false;
    }

    public void loadMoreComplete() {
        loadingMore = false;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || loadingListener == null || loadingMore || refreshing
                || getAdapter() == null || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int count = getAdapter().getItemCount();
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        if (count > 0 && last >= count - 1) {
            loadingMore = true;
            loadingListener.onLoadMore();
        }
    }

    /** Watches every touch, also those that start on an item. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = canScrollVertically(-1) ? Float.NaN : e.getY();
                break;
            case MotionEvent.ACTION_UP:
                float pulled = e.getY() - downY;
                downY = Float.NaN;
                if (pulled >= PULL_DP * getResources().getDisplayMetrics().density
                        && loadingListener != null && !refreshing) {
                    refreshing = true;
                    loadingListener.onRefresh();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                downY = Float.NaN;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(e);
    }
}
