package com.melneza.mobile.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * Vertical, non-scrolling list for use inside a ScrollView. Each setAdapter call rebuilds all
 * rows from the adapter; rows handle their own clicks.
 */
public class LinearLayoutForListView extends LinearLayout {

	public LinearLayoutForListView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public LinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public LinearLayoutForListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(VERTICAL);
	}

	public void setAdapter(BaseAdapter adapter) {
		// Rebuilds rather than appends: callers pass the same adapter again after each new page.
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
	}
}
