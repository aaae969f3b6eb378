package com.melneza.mobile.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Flow layout: children go from left to right and continue on a new line when the width runs
 * out. The height is the sum of the lines. Used for the hot-search tags.
 */
public class AutoWrapView extends ViewGroup {

	/** Gap between two children of a line and between two lines, in pixels. */
	private int mSpacing;

	public AutoWrapView(Context context) {
		this(context, null);
	}

	public AutoWrapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AutoWrapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mSpacing = (int) (10 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		// Without a width limit everything stays on one line.
		boolean wrap = widthMode != MeasureSpec.UNSPECIFIED;

		int lineWidth = 0;
		int lineHeight = 0;
		int usedWidth = 0;
		int totalHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			int needed = lineWidth == 0 ? cw : lineWidth + mSpacing + cw;
			if (wrap && lineWidth > 0 && needed > maxWidth) {
				// New line.
				totalHeight += lineHeight + mSpacing;
				usedWidth = Math.max(usedWidth, lineWidth);
				lineWidth = cw;
				lineHeight = ch;
			} else {
				lineWidth = needed;
				lineHeight = Math.max(lineHeight, ch);
			}
		}
		usedWidth = Math.max(usedWidth, lineWidth);
		totalHeight += lineHeight;

		int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			if (x > getPaddingLeft() && x + cw > maxRight) {
				x = getPaddingLeft();
				y += lineHeight + mSpacing;
				lineHeight = 0;
			}
			child.layout(x, y, x + cw, y + ch);
			x += cw + mSpacing;
			lineHeight = Math.max(lineHeight, ch);
		}
	}
}
