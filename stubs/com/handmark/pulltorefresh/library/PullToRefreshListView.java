// Stand-in for com.handmark.pulltorefresh.library.PullToRefreshListView of the unserved pull-to-refresh library:
// a ListView below a status line; pull down at the top of the list to refresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context);
        return list;
    }

    @Override
    protected boolean isReadyForPull() {
        ListView list = getRefreshableView();
        if (list.getCount() == 0 || list.getChildCount() == 0) {
            return true;
        }
        return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }
}
