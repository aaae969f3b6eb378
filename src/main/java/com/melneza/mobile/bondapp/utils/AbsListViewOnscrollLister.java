/*
 * Pauses the shared Universal Image Loader instance while a list is dragged or flung, and resumes
 * it when scrolling stops. On each stop it records the visible positions. onScroll compares the
 * recorded last position with the item count and asks LoadListener for more data when the end was
 * showing.
 */
package com.melneza.mobile.bondapp.utils;

import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class AbsListViewOnscrollLister implements AbsListView.OnScrollListener {
    private int firstVisiblePosition;
    private int lastVisiblePosition;
    private int onScreenCount;

    private LoadListener mLoadListener;

    public AbsListViewOnscrollLister(LoadListener loadListener) {
        this.mLoadListener = loadListener;
    }

    public interface LoadListener {
        public abstract void loadMore();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                ImageLoader.getInstance().pause();
                break;

            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                ImageLoader.getInstance().pause();
                break;

            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                ImageLoader.getInstance().resume();
                // Positions are sampled only when scrolling settles, so onScroll sees the values
                // from the last stop, not live ones.
                firstVisiblePosition = view.getFirstVisiblePosition();
                lastVisiblePosition = view.getLastVisiblePosition();
                onScreenCount = view.getChildCount();
                break;

            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 正处于最后一个
        if (lastVisiblePosition == totalItemCount - 1 && mLoadListener != null) {
            // Fires only after an idle state recorded the last item as visible. For example, with
            // 20 items, a stop that shows position 19 calls loadMore.
            mLoadListener.loadMore();
            // The sentinel keeps the many following onScroll calls from loading again until the
            // next idle state records fresh positions.
            lastVisiblePosition = Integer.MIN_VALUE;
        }
    }
}
