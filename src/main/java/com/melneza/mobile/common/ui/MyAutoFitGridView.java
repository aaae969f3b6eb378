package com.melneza.mobile.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid of share targets in the share popup, measured to the full height of all its rows.
 */
public class MyAutoFitGridView extends GridView {

	public MyAutoFitGridView(Context context) {
		super(context);
	}

	public MyAutoFitGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyAutoFitGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size a spec can carry makes the grid measure every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
