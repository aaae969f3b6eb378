package com.melneza.mobile.common.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melneza.bondcommon.R;
import com.melneza.mobile.common.entity.PopActionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom action sheet: one row per added action in the layout's llayContent, over the dimmed
 * alphaBg. A tap on a row reports the item and its position, then closes the sheet; a tap on the
 * dimmed area only closes it.
 */
public class MenuPopup extends PopupWindow {

	private Context mContext;
	private int mTextColor;
	private LinearLayout mContent;
	private List<PopActionItem> mActionItems = new ArrayList<PopActionItem>();
	private OnItemOnClickListener mItemOnClickListener;

	/**
	 * @param width      -1 for MATCH_PARENT
	 * @param height     -1 for MATCH_PARENT
	 * @param color      text colour of the rows
	 * @param layoutResId a layout with llayContent (the rows) and alphaBg (the dimmed area)
	 * @param extra      not used; callers pass null
	 */
	public MenuPopup(Context context, int width, int height, int color, int layoutResId, Object extra) {
		super(LayoutInflater.from(context).inflate(layoutResId, null), width, height, true);
		mContext = context;
		mTextColor = color;
		View root = getContentView();
		mContent = (LinearLayout) root.findViewById(R.id.llayContent);
		View alphaBg = root.findViewById(R.id.alphaBg);
		if (alphaBg != null) {
			alphaBg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setOutsideTouchable(true);
	}

	public void addAction(PopActionItem item) {
		if (item == null) {
			return;
		}
		final int position = mActionItems.size();
		mActionItems.add(item);
		if (position > 0) {
			View line = new View(mContext);
			line.setBackgroundColor(0xffe0e0e0);
			mContent.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		TextView row = new TextView(mContext);
		row.setText(item.mTitle);
		row.setTextColor(mTextColor);
		row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		row.setGravity(Gravity.CENTER);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mItemOnClickListener != null) {
					mItemOnClickListener.onItemClick(mActionItems.get(position), position);
				}
			}
		});
		int rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
				mContext.getResources().getDisplayMetrics());
		mContent.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));
	}

	public void setItemOnClickListener(OnItemOnClickListener listener) {
		mItemOnClickListener = listener;
	}

	public void showAtBottom(View parent) {
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	public interface OnItemOnClickListener {
		void onItemClick(PopActionItem item, int position);
	}
}
