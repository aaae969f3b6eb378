// Stand-in for com.shizhefei.mvc.MVCHelper of the unserved MVC list-paging library:
// refresh and load-more go to the data source, results go to the adapter, the pull ends on a result or an error.
package com.shizhefei.mvc;

import android.util.Log;
import android.widget.AbsListView;
import android.widget.ListAdapter;

public class MVCHelper<DATA> {
    private static final String TAG = "MVCHelper";

    private final IRefreshView refreshView;
    private IDataAdapter<DATA> adapter;
    private IAsyncDataSource<DATA> dataSource;
    private boolean autoLoadMore = true;

    private Sender refreshSender;
    private Sender loadMoreSender;
    private RequestHandle refreshHandle;
    private RequestHandle loadMoreHandle;
    /** True from refresh() until its first result or error. */
    private boolean refreshing;
    /** After a failed load-more, wait for the next scroll before trying again. */
    private boolean loadMoreFailed;

    public MVCHelper(IRefreshView refreshView) {
        this.refreshView = refreshView;
        refreshView.setOnRefreshListener(new IRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        if (refreshView.getContentView() instanceof AbsListView) {
            ((AbsListView) refreshView.getContentView()).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                        loadMoreFailed = false;
                    }
                }

                @Override
                public void onScroll(AbsListView view, int first, int visible, int total) {
                    if (total > 0 && first + visible >= total) {
                        onBottom();
                    }
                }
            });
        }
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    /** Puts the adapter (an android ListAdapter) into the list. */
    @SuppressWarnings("unchecked")
    public void setAdapter(IDataAdapter<DATA> adapter) {
        this.adapter = adapter;
        if (refreshView.getContentView() instanceof AbsListView && adapter instanceof ListAdapter) {
            ((AbsListView) refreshView.getContentView()).setAdapter((ListAdapter) adapter);
        }
    }

    /** As setAdapter(adapter); the flag turns loading more at the list bottom on or off. */
    public void setAdapter(IDataAdapter<DATA> adapter, boolean autoLoadMore) {
        setAutoLoadMore(autoLoadMore);
        setAdapter(adapter);
    }

    public void setDataSource(IAsyncDataSource<DATA> dataSource) {
        this.dataSource = dataSource;
    }

    /** Drops any pending request and asks the source again; results replace (notifyDataChanged(data, true)). */
    public void refresh() {
        if (dataSource == null) {
            return;
        }
        cancel();
        loadMoreFailed = false;
        Sender sender = new Sender(true);
        refreshSender = sender;
        refreshing = true;
        refreshView.showRefreshing();
        try {
            RequestHandle handle = dataSource.refresh(sender);
            if (sender == refreshSender) {
                refreshHandle = handle;
            }
        } catch (Exception e) {
            sender.sendError(e);
        }
    }

    /** Asks the source for the next page; results are appended (notifyDataChanged(data, false)). */
    public void loadMore() {
        if (dataSource == null || refreshing || loadMoreSender != null || !dataSource.hasMore()) {
            return;
        }
        Sender sender = new Sender(false);
        loadMoreSender = sender;
        try {
            RequestHandle handle = dataSource.loadMore(sender);
            if (sender == loadMoreSender) {
                loadMoreHandle = handle;
            }
        } catch (Exception e) {
            sender.sendError(e);
        }
    }

    public void destory() {
        cancel();
        dataSource = null;
    }

    private void onBottom() {
        if (autoLoadMore && !loadMoreFailed && adapter != null && !adapter.isEmpty()) {
            loadMore();
        }
    }

    private void cancel() {
        if (refreshHandle != null) {
            refreshHandle.cancle();
        }
        if (loadMoreHandle != null) {
            loadMoreHandle.cancle();
        }
        refreshHandle = null;
        loadMoreHandle = null;
        refreshSender = null;
        loadMoreSender = null;
        refreshing = false;
    }

    /** A sender stays good (the source may answer it more than once) until a newer request replaces it. */
    private class Sender implements ResponseSender<DATA> {
        private final boolean isRefresh;

        Sender(boolean isRefresh) {
            this.isRefresh = isRefresh;
        }

        private boolean current() {
            return this == (isRefresh ? refreshSender : loadMoreSender);
        }

        @Override
        public void sendData(DATA data) {
            if (!current()) {
                return;
            }
            if (isRefresh) {
                refreshing = false;
                refreshView.showRefreshComplete();
            } else {
                loadMoreSender = null;
                loadMoreHandle = null;
            }
            if (adapter != null && data != null) {
                adapter.notifyDataChanged(data, isRefresh);
            }
        }

        @Override
        public void sendError(Exception e) {
            if (!current()) {
                return;
            }
            Log.w(TAG, (isRefresh ? "refresh" : "loadMore") + " failed: " + e.getMessage());
            if (isRefresh) {
                refreshing = false;
                refreshView.showRefreshComplete();
            } else {
                loadMoreFailed = true;
                loadMoreSender = null;
                loadMoreHandle = null;
            }
        }
    }
}
