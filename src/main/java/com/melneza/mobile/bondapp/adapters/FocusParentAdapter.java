/*
 * Shows top channels as rows, each holding a nested list of that channel's articles. The
 * constructor and addAll build one FocusChildAdapter per item, which keeps pAdapterList
 * index-aligned with mList. getView gives each row's nested list the child adapter at the same
 * index. Each row shows its rank, channel name and share of allTotal, and tapping the row or any
 * nested item opens TopDetailActivity with the item and the endate and startDate range.
 */
package com.melneza.mobile.bondapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.bondapp.activity.TopDetailActivity;
import com.melneza.mobile.common.ui.AutoHeightListView;
import com.melneza.mobile.common.utils.LogUtil;
import com.melneza.mobile.model.InformationTopItem;

import java.util.ArrayList;
import java.util.List;

public class FocusParentAdapter extends BaseAdapter implements ListAdapter {

	private Context mContext;
	/**
	 * The caller's list is kept, not copied, and addAll appends to it.
	 */
	private List<InformationTopItem> mList;

	private float allTotal;
	private String endate, startDate;
	/**
	 * Stored from the constructor; nothing here calls it.
	 */
	private CallBack callback;
	private List<FocusChildAdapter> pAdapterList;
	private LayoutInflater inflater;
	private LogUtil mylogger = LogUtil.getLogger();

	public class ParentHolder {
		TextView tvTopOrder;
		TextView tvTopChannel;
		TextView tvChannelPercent;
		AutoHeightListView listviewChild;
	}

	public interface CallBack {
		public void handle(String json, int which);
	}

	public FocusParentAdapter(Context context, float allTotal, String endate, String startDate, List<InformationTopItem> list, CallBack callback) {

		this.mList = list;
		this.mContext = context;
		this.allTotal = allTotal;
		this.endate = endate;
		this.startDate = startDate;
		this.callback = callback;

		pAdapterList = new ArrayList<FocusChildAdapter>();
		// Creates one child adapter per item in the same order, so getOrderChildAdapter(i) pairs
		// with getItem(i).
		for (int i = 0; i < list.size(); i++) {
			FocusChildAdapter pAdapter = new FocusChildAdapter(list.get(i).newsList, context);
			pAdapterList.add(pAdapter);
		}

		this.inflater = LayoutInflater.from(context);
	}

	public FocusChildAdapter getOrderChildAdapter(int i) {
		return this.pAdapterList.get(i);
	}

	public List<FocusChildAdapter> getpAdapterList() {
		return this.pAdapterList;
	}

	/**
	 * Appends to both lists together to keep them aligned. It does not call notifyDataSetChanged,
	 * so the caller must do so before new rows appear.
	 */
	public void addAll(List<InformationTopItem> list) {
		mList.addAll(list);

		for (int i = 0; i < list.size(); i++) {
			FocusChildAdapter pAdapter = new FocusChildAdapter(list.get(i).newsList, mContext);
			pAdapterList.add(pAdapter);
		}
	}

	@Override
	public int getCount() {
		return this.mList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ParentHolder holder;
		if (convertView == null) {

			holder = new ParentHolder();
			convertView = inflater.inflate(R.layout.item_parents_focus_main, null, false);

			holder.tvTopOrder = (TextView) convertView.findViewById(R.id.tvTopOrder);
			holder.tvTopChannel = (TextView) convertView.findViewById(R.id.tvTopChannel);
			holder.tvChannelPercent = (TextView) convertView.findViewById(R.id.tvChannelPercent);
			holder.listviewChild = (AutoHeightListView) convertView.findViewById(R.id.listviewChild);

			convertView.setTag(holder);
		} else {
			holder = (ParentHolder) convertView.getTag();

		}
		// Set on every bind: a recycled row shows the child list of its new position.
		holder.listviewChild.setAdapter(pAdapterList.get(position));

		final InformationTopItem item = mList.get(position);

		// Float division is followed by truncation: channelTotal 37 of allTotal 200 gives 18.5,
		// shown as 18. An allTotal of 0 yields Infinity or NaN, which the cast turns into
		// Integer.MAX_VALUE or 0.
		int percent = (int) ((item.channelTotal / allTotal) * 100);
		// The rank is one-based, so position 0 shows "TOP 1".
		holder.tvTopOrder.setText("TOP " + (position + 1));
		holder.tvTopChannel.setText(item.channelName);
		holder.tvChannelPercent.setText("占比 " + percent + "%");

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, TopDetailActivity.class);
				intent.putExtra("mInformationTopItem", item);
				intent.putExtra("endate", endate);
				intent.putExtra("startDate", startDate);
				mContext.startActivity(intent);
			}
		});

		// A tap on any nested article opens the same channel detail as the row itself; the inner
		// position is not used.
		holder.listviewChild.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, TopDetailActivity.class);
				intent.putExtra("mInformationTopItem", item);
				intent.putExtra("endate", endate);
				intent.putExtra("startDate", startDate);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

}
