package com.melneza.mobile.common.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Grid of share targets in the share popup, measured to the full height of all its rows as
 * AutoFitGridView is.
 */
public class MyAutoFitGridView extends AutoFitGridView {

	public MyAutoFitGridView(Context context) {
		super(context);
	}

	public MyAutoFitGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyAutoFitGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
