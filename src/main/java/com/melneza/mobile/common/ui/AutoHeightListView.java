package com.melneza.mobile.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List that is measured to the full height of all its rows, for lists nested in a ScrollView or
 * in a row of another list. It does not scroll itself; item clicks work as in any ListView.
 */
public class AutoHeightListView extends ListView {

	public AutoHeightListView(Context context) {
		super(context);
	}

	public AutoHeightListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoHeightListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size a spec can carry makes the list measure every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
