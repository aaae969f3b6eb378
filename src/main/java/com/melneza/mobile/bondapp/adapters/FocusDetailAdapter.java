/*
 * Shows a ranked list of articles and serves as the data adapter for a paging controller through
 * IDataAdapter. Rows come from mItemList: the first three get highlight colors and a visible rank
 * number, and the rest get plain colors and no rank. notifyDataChanged either replaces or extends
 * the list, and getData hands the same live list back. Tapping a row opens DetailsActivity for
 * that article's newsId.
 */
package com.melneza.mobile.bondapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.bondapp.activity.DetailsActivity;
import com.melneza.mobile.common.utils.Utils;
import com.melneza.mobile.model.InformationTopDetail;
import com.shizhefei.mvc.IDataAdapter;

import java.util.List;

public class FocusDetailAdapter extends BondBaseAdapter<InformationTopDetail> implements IDataAdapter<List<InformationTopDetail>> {

	/**
	 * Holds the same context as the inherited mContext, which the constructor sets again here.
	 */
	private Context mContext;

	public class ViewHolder {

		TextView tvReadNum;
		TextView tvContent;
		TextView tvOrder;
		TextView tvCreator;

		View layOrder;
		View layDividerLine;
		View layDividerLine2;

	}

	public FocusDetailAdapter(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_focus_detail, null, false);

			holder.tvReadNum = (TextView) convertView.findViewById(R.id.tvReadNum);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			holder.tvOrder = (TextView) convertView.findViewById(R.id.tvOrder);
			holder.tvCreator = (TextView) convertView.findViewById(R.id.tvCreator);
			holder.layOrder = convertView.findViewById(R.id.layOrder);
			holder.layDividerLine = convertView.findViewById(R.id.layDividerLine);
			holder.layDividerLine2 = convertView.findViewById(R.id.layDividerLine2);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final InformationTopDetail item = mItemList.get(position);
		holder.tvReadNum.setText("阅读数 " + Utils.formatReadNum(item.readTotal));
		holder.tvContent.setText(item.title);
		holder.tvCreator.setText(item.author);

		// Ranks 1 to 3 are highlighted: position 0 shows "1" and position 2 shows "3".
		if (position < 3) {

			holder.tvContent.setTextColor(mContext.getResources().getColor(R.color.topChannelCol));
			holder.tvReadNum.setTextColor(mContext.getResources().getColor(R.color.red));

			holder.layOrder.setVisibility(View.VISIBLE);

			// Only the third row shows the first divider, which marks the end of the highlighted
			// block. Both branches set both dividers so a recycled row never keeps the other
			// case's state.
			if (position == 2) {
				holder.layDividerLine.setVisibility(View.VISIBLE);
				holder.layDividerLine2.setVisibility(View.VISIBLE);
			} else {
				holder.layDividerLine.setVisibility(View.GONE);
				holder.layDividerLine2.setVisibility(View.VISIBLE);
			}
			holder.tvOrder.setText("" + (position + 1));
		} else {

			// The else branch resets the colors and hides the rank because a recycled view may
			// come from a highlighted row.
			holder.tvContent.setTextColor(mContext.getResources().getColor(R.color.base_important_text_bg));
			holder.tvReadNum.setTextColor(mContext.getResources().getColor(R.color.base_common_text_bg));

			holder.layOrder.setVisibility(View.GONE);
			holder.layDividerLine.setVisibility(View.GONE);
			holder.layDividerLine2.setVisibility(View.VISIBLE);
		}

		// Set on each bind so the captured item always matches the position the row now shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startInfoDetail(item);
			}
		});
		return convertView;
	}

	private void startInfoDetail(InformationTopDetail mInformation) {
		Intent intent = new Intent(mContext, DetailsActivity.class);
		// channelId is always sent as an empty string from this list.
		intent.putExtra("channelId", "");
		intent.putExtra("newsId", mInformation.newsId);
		mContext.startActivity(intent);
	}

	@Override
	public void notifyDataChanged(List<InformationTopDetail> data, boolean isRefresh) {
		// A refresh replaces the current rows; otherwise new data is appended to them.
		if (isRefresh && mItemList != null) {
			mItemList.clear();
		}
		// addItems performs the notifyDataSetChanged in both cases, so a refresh clears and
		// redraws only once.
		addItems(data);
	}

	@Override
	public List<InformationTopDetail> getData() {
		// Returns the live list, not a copy, so callers that change it change the adapter's rows.
		return getmItemList();
	}
}
