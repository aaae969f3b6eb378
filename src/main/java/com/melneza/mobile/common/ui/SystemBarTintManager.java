package com.melneza.mobile.common.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Paints the area behind a translucent status bar (API 19+): a view of status-bar height is put
 * at the top of the window's decor view and given the tint; while it shows, the content starts
 * below it.
 */
public class SystemBarTintManager {

	private View mStatusBarTintView;
	private View mContentView;

	public SystemBarTintManager(Activity activity) {
		ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		mContentView = decorView.findViewById(android.R.id.content);
		mStatusBarTintView = new View(activity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity.getResources()));
		params.gravity = Gravity.TOP;
		mStatusBarTintView.setLayoutParams(params);
		// Hidden until setStatusBarTintEnabled(true).
		mStatusBarTintView.setVisibility(View.GONE);
		decorView.addView(mStatusBarTintView);
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
		mContentView.setPadding(0, enabled ? mStatusBarTintView.getLayoutParams().height : 0, 0, 0);
	}

	public void setStatusBarTintResource(int res) {
		mStatusBarTintView.setBackgroundResource(res);
	}

	private static int getStatusBarHeight(Resources res) {
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		if (id > 0) {
			return res.getDimensionPixelSize(id);
		}
		return 0;
	}
}
