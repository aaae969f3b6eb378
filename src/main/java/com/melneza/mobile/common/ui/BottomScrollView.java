package com.melneza.mobile.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that reports every scroll change and tells when its content has been scrolled to
 * the bottom. The bottom event may come several times in a row; callers guard with their own
 * loading flags.
 */
public class BottomScrollView extends ScrollView {

	private BottomListener mBottomListener;
	private ScrollChangedListener mScrollChangedListener;

	public BottomScrollView(Context context) {
		super(context);
	}

	public BottomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BottomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollBottomListener(BottomListener listener) {
		mBottomListener = listener;
	}

	public void setScrollChangedListener(ScrollChangedListener listener) {
		mScrollChangedListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mScrollChangedListener != null) {
			mScrollChangedListener.scrollChanged(l, t, oldl, oldt);
		}
		if (mBottomListener != null && getChildCount() > 0) {
			View child = getChildAt(0);
			// The content's bottom edge is reached when the visible window ends at it.
			if (t + getHeight() >= child.getMeasuredHeight() + getPaddingBottom()) {
				mBottomListener.scrollBottom();
			}
		}
	}

	public interface BottomListener {
		void scrollBottom();
	}

	public interface ScrollChangedListener {
		void scrollChanged(int l, int t, int oldl, int oldt);
	}
}
