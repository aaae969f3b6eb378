package com.melneza.mobile.bondapp.utils;

import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.shizhefei.mvc.IRefreshView;
import com.shizhefei.mvc.MVCHelper;

/**
 * MVCHelper for a pull-to-refresh list: the pull-down gesture refreshes, every refresh result or
 * error ends the pull, and the adapter goes into the wrapped ListView.
 */
public class MVCPullrefshHelper<DATA> extends MVCHelper<DATA> {

    /**
     * @param loadMore true to ask the data source for the next page at the list bottom (paged
     *                 lists), false for single-page lists
     */
    public MVCPullrefshHelper(PullToRefreshListView view, boolean loadMore) {
        super(new RefreshView(view));
        setAutoLoadMore(loadMore);
    }

    private static class RefreshView implements IRefreshView {

        private final PullToRefreshListView mPullView;

        RefreshView(PullToRefreshListView pullView) {
            mPullView = pullView;
        }

        @Override
        public View getContentView() {
            return mPullView.getRefreshableView();
        }

        @Override
        public void setOnRefreshListener(final OnRefreshListener listener) {
            mPullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    listener.onRefresh();
                }
            });
        }

        @Override
        public void showRefreshing() {
            mPullView.setRefreshing();
        }

        @Override
        public void showRefreshComplete() {
            mPullView.onRefreshComplete();
        }
    }
}
