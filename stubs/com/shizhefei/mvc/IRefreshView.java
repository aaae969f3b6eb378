// Stand-in for com.shizhefei.mvc.IRefreshView of the unserved MVC list-paging library.
package com.shizhefei.mvc;

import android.view.View;

/** The refreshable view MVCHelper drives: a pull-down gesture in, "refresh done" out. */
public interface IRefreshView {
    /** The list (an AbsListView) the adapter goes into. */
    View getContentView();

    void setOnRefreshListener(OnRefreshListener listener);

    void showRefreshing();

    void showRefreshComplete();

    interface OnRefreshListener {
        void onRefresh();
    }
}
