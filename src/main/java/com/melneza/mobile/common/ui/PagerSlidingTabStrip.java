/*
 * Builds one TextView tab per adapter page inside a horizontal LinearLayout and keeps the strip in
 * step with a ViewPager. setViewPager must be called first: it registers the inner PageListener on
 * the pager and builds the tabs. The listener's callbacks write currentPosition,
 * currentPositionOffset and selectedPosition. onDraw reads them to place the indicator, and
 * updateTabStyles reads them to colour the tab texts. scrollToChild moves the strip so the tab
 * being approached stays in view. Taps and setCurrentItem both go through the pager, so selections
 * made either way come back through onPageSelected.
 */
package com.melneza.mobile.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melneza.bondcommon.R;

import java.util.Locale;

/**
 * One text tab per page of a ViewPager, titled by the adapter's getPageTitle. An indicator line
 * sits under the current tab and follows the pager while it scrolls; the strip scrolls to keep
 * the current tab in view. Tapping a tab selects its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * Called from onPageSelected with the newly selected page index, after the tab colours have
	 * been updated.
	 */
	public interface OnPagerSlidingTabStripChanged {
		void onPageChanged(int position);
	}

	/**
	 * A single instance is kept so the same listener object is the one installed on the pager.
	 */
	private final PageListener pageListener = new PageListener();
	private OnPagerSlidingTabStripChanged onPagerSlidingTabStripChanged;

	private LinearLayout tabsContainer;
	private ViewPager pager;

	/**
	 * Copied from the adapter's count in notifyDataSetChanged; onDraw and scrollToChild treat 0 as
	 * nothing to draw or scroll.
	 */
	private int tabCount;
	/**
	 * Left page of the current scroll, with currentPositionOffset as the fraction (0 to 1) moved
	 * towards the next page; both change on every scroll frame.
	 */
	private int currentPosition = 0;
	/**
	 * Only changes on page selection, so the tab text colour does not flicker while the pager is
	 * dragged.
	 */
	private int selectedPosition = 0;
	private float currentPositionOffset = 0f;

	private Paint rectPaint;
	private Paint dividerPaint;

	private int indicatorColor = 0xFF3AAE54;
	private int underlineColor = 0x1A000000;
	private int dividerColor = 0x1A000000;
	private int selectedTabTextColor = 0xFF3AAE54;
	private int normalTabTextColor = 0xFF666666;

	private boolean shouldExpand = false;
	private boolean textAllCaps = false;

	/**
	 * Distance kept between the strip's left edge and the tab being scrolled to, so the previous
	 * tab stays partly visible.
	 */
	private int scrollOffset = 52;
	private int indicatorHeight = 3;
	private int underlineHeight = 1;
	private int dividerPadding = 12;
	private int tabPadding = 16;
	private int dividerWidth = 1;

	private int tabTextSize = 15;
	/**
	 * Last x passed to scrollTo; repeated scroll frames with the same target skip the call.
	 */
	private int lastScrollX = 0;
	/**
	 * 0 means no background resource, and updateTabStyles then leaves the tab backgrounds alone.
	 */
	private int tabBackgroundResId = 0;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Lets the tab container stretch to the full width when the tabs are narrower than the
		// strip, which shouldExpand weights rely on.
		setFillViewport(true);
		// HorizontalScrollView is a ViewGroup, which skips onDraw by default; without this the
		// indicator, underline and dividers would not be drawn.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);

		// Defaults are in dp/sp, turned into pixels here.
		scrollOffset = dp(scrollOffset);
		indicatorHeight = dp(indicatorHeight);
		underlineHeight = dp(underlineHeight);
		dividerPadding = dp(dividerPadding);
		tabPadding = dp(tabPadding);
		dividerWidth = dp(dividerWidth);
		tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, tabTextSize,
				getResources().getDisplayMetrics());

		// Read after the dp conversion, so each attribute overrides a default that is already in
		// pixels. Text size is not among the attributes; it only changes through setTextSize.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip, defStyle, 0);
		indicatorColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsIndicatorColor, indicatorColor);
		underlineColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsUnderlineColor, underlineColor);
		dividerColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsDividerColor, dividerColor);
		indicatorHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorHeight, indicatorHeight);
		underlineHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsUnderlineHeight, underlineHeight);
		dividerPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsDividerPadding, dividerPadding);
		tabPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsTabPaddingLeftRight, tabPadding);
		tabBackgroundResId = a.getResourceId(R.styleable.PagerSlidingTabStrip_pstsTabBackground, tabBackgroundResId);
		shouldExpand = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsShouldExpand, shouldExpand);
		scrollOffset = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsScrollOffset, scrollOffset);
		textAllCaps = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsTextAllCaps, textAllCaps);
		selectedTabTextColor = a.getColor(R.styleable.PagerSlidingTabStrip_selectedTabTextColor, selectedTabTextColor);
		normalTabTextColor = a.getColor(R.styleable.PagerSlidingTabStrip_normalTabTextColor, normalTabTextColor);
		a.recycle();

		rectPaint = new Paint();
		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Paint.Style.FILL);

		dividerPaint = new Paint();
		dividerPaint.setAntiAlias(true);
		// Divider lines are drawn with the stroke width, so the pixel width is fixed here once.
		dividerPaint.setStrokeWidth(dividerWidth);
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		// Replaces any listener set earlier on the pager; callers that need page changes use
		// setOnPagerSlidingTabStripChanged instead.
		pager.setOnPageChangeListener(pageListener);
		notifyDataSetChanged();
	}

	public void setOnPagerSlidingTabStripChanged(OnPagerSlidingTabStripChanged listener) {
		this.onPagerSlidingTabStripChanged = listener;
	}

	/**
	 * Selects the page at position. May be called from any thread: the change is posted to the
	 * view's thread.
	 */
	public void setCurrentItem(final int position) {
		post(new Runnable() {
			@Override
			public void run() {
				// Indices at or past the adapter's count are dropped; the check runs when the
				// runnable executes, against the count at that time.
				if (pager != null && pager.getAdapter() != null && position < pager.getAdapter().getCount()) {
					pager.setCurrentItem(position);
				}
			}
		});
	}

	/** Tab text size in pixels. */
	public void setTextSize(int textSizePx) {
		this.tabTextSize = textSizePx;
		// Re-styles only the tabs that already exist; tabs built later get the size through
		// notifyDataSetChanged.
		updateTabStyles();
	}

	private void notifyDataSetChanged() {
		// Rebuilds every tab from the adapter, so it also discards any text changed by
		// textAllCaps.
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		tabCount = adapter.getCount();
		for (int i = 0; i < tabCount; i++) {
			CharSequence title = adapter.getPageTitle(i);
			addTextTab(i, title == null ? "" : title.toString());
		}
		currentPosition = pager.getCurrentItem();
		selectedPosition = currentPosition;
		currentPositionOffset = 0f;
		updateTabStyles();
		// Posted because tab positions are all 0 until the new tabs have been laid out; scrolling
		// at once would go to the wrong place.
		post(new Runnable() {
			@Override
			public void run() {
				scrollToChild(currentPosition, 0);
			}
		});
	}

	private void addTextTab(final int position, String title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only asks the pager to change page; colours and the indicator follow when the
				// pager reports the change to PageListener.
				pager.setCurrentItem(position);
			}
		});
		tab.setPadding(tabPadding, 0, tabPadding, 0);
		// With shouldExpand, width 0 and weight 1 give every tab an equal share of the container
		// width; otherwise each tab is as wide as its text plus padding.
		LinearLayout.LayoutParams params = shouldExpand
				? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
				: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		tabsContainer.addView(tab, position, params);
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			View v = tabsContainer.getChildAt(i);
			if (tabBackgroundResId != 0) {
				v.setBackgroundResource(tabBackgroundResId);
			}
			if (v instanceof TextView) {
				TextView tab = (TextView) v;
				tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
				if (textAllCaps) {
					// Upper-cases whatever text the tab holds at that moment, so calling this
					// again leaves already upper-cased titles unchanged.
					tab.setText(tab.getText().toString().toUpperCase(Locale.getDefault()));
				}
				tab.setTextColor(i == selectedPosition ? selectedTabTextColor : normalTabTextColor);
			}
		}
	}

	private void scrollToChild(int position, int offset) {
		// Guards against a scroll before tabs exist or a page index beyond the built tabs.
		if (tabCount == 0 || position >= tabsContainer.getChildCount()) {
			return;
		}
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		// The first tab with no offset is scrolled to exactly 0 so it sits flush left. For any
		// other target, scrollOffset is subtracted: a tab at left 300 px with a 156 px
		// scrollOffset scrolls to 144.
		if (position > 0 || offset > 0) {
			newScrollX -= scrollOffset;
		}
		if (newScrollX != lastScrollX) {
			lastScrollX = newScrollX;
			scrollTo(newScrollX, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Also skips drawing when the pager reports a page without a matching tab.
		if (isInEditMode() || tabCount == 0 || currentPosition >= tabsContainer.getChildCount()) {
			return;
		}
		final int height = getHeight();

		// Indicator under the current tab, moving towards the next one while the pager scrolls.
		rectPaint.setColor(indicatorColor);
		View currentTab = tabsContainer.getChildAt(currentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		// Linear interpolation between the two tabs' edges. For example, with offset 0.25, the
		// current tab left at 0 and the next left at 200, lineLeft is 0.25×200 + 0.75×0 = 50.
		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
			lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
		}
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);

		rectPaint.setColor(underlineColor);
		// Spans the container's full width, not only the visible part, so it stays continuous
		// while scrolling.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

		dividerPaint.setColor(dividerColor);
		// One line per gap between tabs, at the right edge of each tab except the last, inset by
		// dividerPadding at top and bottom.
		for (int i = 0; i < tabCount - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
		}
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (position >= tabsContainer.getChildCount()) {
				return;
			}
			currentPosition = position;
			currentPositionOffset = positionOffset;
			// Converts the page fraction to pixels of the current tab's width. Halfway past a 200
			// px wide tab, the target is its left plus 100.
			scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
			invalidate();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// Once the pager settles, the strip snaps to the final page's tab with no partial
				// offset.
				scrollToChild(pager.getCurrentItem(), 0);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Sets both positions and clears the offset, so the indicator lands fully under the
			// new tab even if no scroll frames came first.
			selectedPosition = position;
			currentPosition = position;
			currentPositionOffset = 0f;
			updateTabStyles();
			invalidate();
			if (onPagerSlidingTabStripChanged != null) {
				onPagerSlidingTabStripChanged.onPageChanged(position);
			}
		}
	}
}
