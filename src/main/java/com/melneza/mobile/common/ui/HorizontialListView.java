/*
 * Scrolls by moving an offset rather than views: gestures change mNextX or start the Scroller,
 * then request a layout. Each layout moves every row into a reuse queue and clamps the offset. It
 * then asks the adapter again only for rows whose cached spans reach into the width, placing them
 * from mItemLefts. Spans are measured once per data or size change, and while a fling runs each
 * layout posts the next.
 */
package com.melneza.mobile.common.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Horizontally scrolling list (drag and fling). Only the rows inside the visible width are
 * attached; rows scrolled out are handed back to the adapter as convert views. A tap on a row is
 * reported as an item click.
 */
public class HorizontialListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * mCurrentX is the offset last laid out. mNextX is the offset wanted at the next layout,
	 * clamped there to 0..mMaxX.
	 */
	private int mCurrentX;
	private int mNextX;
	private int mMaxX;
	/** Left edge of every row in list coordinates; its last entry is the total width. */
	private int[] mItemLefts;
	private int mFirstVisible;
	private int mSelectedPosition = INVALID_POSITION;
	private boolean mDataChanged = true;
	/** Set when setSelection ran before the row offsets were measured for the current data. */
	private boolean mPendingSelection;

	private final Queue<View> mRemovedViewQueue = new LinkedList<View>();
	private Scroller mScroller;
	private GestureDetector mGesture;

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			invalidate();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			mDataChanged = true;
			mCurrentX = 0;
			mNextX = 0;
			invalidate();
			requestLayout();
		}
	};

	public HorizontialListView(Context context) {
		this(context, null);
	}

	public HorizontialListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HorizontialListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, mOnGesture);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		mCurrentX = 0;
		mNextX = 0;
		mDataChanged = true;
		removeAllViewsInLayout();
		// Emptied so rows from the previous adapter are not handed to the new one as convert
		// views.
		mRemovedViewQueue.clear();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		// Children are added in position order from mFirstVisible, so this difference is the child
		// index.
		int index = mSelectedPosition - mFirstVisible;
		if (mSelectedPosition == INVALID_POSITION || index < 0 || index >= getChildCount()) {
			return null;
		}
		return getChildAt(index);
	}

	/** Scrolls so that the row at position starts at the left edge. */
	@Override
	public void setSelection(int position) {
		mSelectedPosition = position;
		// Offsets for new data are not known yet, so onLayout applies the position after
		// measureItems.
		mPendingSelection = mDataChanged || mItemLefts == null;
		if (!mPendingSelection && position >= 0 && position < mItemLefts.length - 1) {
			mNextX = mItemLefts[position];
		} else {
			mNextX = 0;
		}
		// Stops a running fling, which would otherwise overwrite mNextX at the next layout.
		mScroller.forceFinished(true);
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		recycleChildren();
		if (mDataChanged || mItemLefts == null || changed) {
			measureItems();
			mDataChanged = false;
		}
		if (mPendingSelection) {
			mPendingSelection = false;
			mNextX = (mSelectedPosition >= 0 && mSelectedPosition < mItemLefts.length - 1)
					? mItemLefts[mSelectedPosition] : 0;
		}
		if (mScroller.computeScrollOffset()) {
			mNextX = mScroller.getCurrX();
		}
		// Example: row widths 100, 150 and 120 give mItemLefts {0, 100, 250, 370}. In a 300-wide
		// view mMaxX is 70, so selecting row 2 scrolls to 70, not 250.
		mNextX = Math.max(0, Math.min(mNextX, mMaxX));
		if (mNextX == 0 || mNextX == mMaxX) {
			mScroller.forceFinished(true);
		}
		mCurrentX = mNextX;

		// mItemLefts only covers the count at the last measuring, so a larger adapter count is cut
		// to it.
		int count = Math.min(mAdapter.getCount(), mItemLefts.length - 1);
		int width = getWidth();
		mFirstVisible = 0;
		boolean first = true;
		for (int i = 0; i < count; i++) {
			int itemLeft = mItemLefts[i] - mCurrentX;
			int itemRight = mItemLefts[i + 1] - mCurrentX;
			// Rows wholly left or right of the view are skipped and get no view.
			if (itemRight <= 0 || itemLeft >= width) {
				continue;
			}
			if (first) {
				mFirstVisible = i;
				first = false;
			}
			View child = obtainChild(i);
			addViewInLayout(child, -1, child.getLayoutParams(), true);
			measureChild(child);
			child.layout(itemLeft, 0, itemLeft + child.getMeasuredWidth(), child.getMeasuredHeight());
		}

		if (!mScroller.isFinished()) {
			// Each layout moves the fling one step. Posting another layout keeps it going until
			// the Scroller finishes.
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

	private void recycleChildren() {
		for (int i = 0; i < getChildCount(); i++) {
			mRemovedViewQueue.offer(getChildAt(i));
		}
		removeAllViewsInLayout();
	}

	private View obtainChild(int position) {
		// An empty queue yields null, so the adapter then gets no view to reuse.
		View child = mAdapter.getView(position, mRemovedViewQueue.poll(), this);
		if (child.getLayoutParams() == null) {
			// Rows inflated without a parent have no layout params.
			child.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		return child;
	}

	private void measureChild(View child) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		// Rows without a fixed width take their natural width. A MATCH_PARENT height means exactly
		// this view's height; other heights mean at most that.
		int widthSpec = params.width > 0
				? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int heightSpec = params.height > 0
				? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(getHeight(), params.height == LayoutParams.MATCH_PARENT
						? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
		child.measure(widthSpec, heightSpec);
	}

	/** Measures every row once to know where each starts and how far the list can scroll. */
	private void measureItems() {
		int count = mAdapter.getCount();
		mItemLefts = new int[count + 1];
		int x = 0;
		for (int i = 0; i < count; i++) {
			View child = obtainChild(i);
			measureChild(child);
			mItemLefts[i] = x;
			x += child.getMeasuredWidth();
			// Measured rows go straight to the queue, so the next rows and the layout pass can
			// reuse them.
			mRemovedViewQueue.offer(child);
		}
		mItemLefts[count] = x;
		mMaxX = Math.max(0, x - getWidth());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// The detector sees every event, even those a child consumes, so drags that start on a
		// clickable row still scroll.
		handled |= mGesture.onTouchEvent(ev);
		return handled;
	}

	private final GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			// A touch stops any fling. Returning true makes dispatchTouchEvent report the down as
			// handled, so the rest of the gesture reaches this view.
			mScroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// The velocity is negated because a swipe to the left raises the offset. The fling is
			// bounded to 0..mMaxX.
			mScroller.fling(mNextX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
			requestLayout();
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (Math.abs(distanceX) > Math.abs(distanceY) && getParent() != null) {
				// A sideways drag belongs to this list, not to an enclosing vertical scroll view.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			// distanceX is positive when the finger moves left, which scrolls further along. The
			// sum is clamped at the next layout.
			mNextX += (int) distanceX;
			requestLayout();
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			Rect viewRect = new Rect();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.getHitRect(viewRect);
				if (viewRect.contains((int) e.getX(), (int) e.getY())) {
					int position = mFirstVisible + i;
					mSelectedPosition = position;
					performItemClick(child, position, mAdapter.getItemId(position));
					return true;
				}
			}
			return false;
		}
	};
}
