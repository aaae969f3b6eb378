/*
 * Renders each ranked channel as a list row showing its rank, name and share of a total passed at
 * construction, followed by up to three of its news items. getView reuses a cached ViewHolder,
 * fills the header from the item, then switches on the news list size to show one, two or three
 * item slots. It binds click listeners on those slots that open DetailsActivity through
 * startInfoDetail. Clicking the header opens TopDetailActivity with the whole item plus the start
 * and end dates kept from the constructor. The total and dates are set only by the constructor, so
 * every row uses the same values.
 */
package com.melneza.mobile.bondapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.bondapp.activity.DetailsActivity;
import com.melneza.mobile.bondapp.activity.TopDetailActivity;
import com.melneza.mobile.common.utils.LogUtil;
import com.melneza.mobile.common.utils.Utils;
import com.melneza.mobile.model.InformationTopDetail;
import com.melneza.mobile.model.InformationTopItem;

import java.util.List;

public class ParentFocusNewsAdapter extends BondBaseAdapter<InformationTopItem> implements ListAdapter
{
	private LogUtil mylogger = LogUtil.getLogger();
	/**
	 * Denominator for every row's percentage share.
	 */
	private float allTotal;
	/**
	 * Start and end dates are not used for display; they are passed unchanged to TopDetailActivity
	 * when a row header is clicked.
	 */
	private String startDate;
	private String endate;
	private CallBack callback;

	public ParentFocusNewsAdapter(Context context, float allTotal, String endate, String startDate, CallBack callback)
	{
		super(context);
		this.allTotal = allTotal;
		this.endate = endate;
		this.startDate = startDate;
		this.callback = callback;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// A recycled row already carries its ViewHolder in its tag, so the findViewById lookups
		// run only when a row is first inflated.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_parents_focus, null, false);
			holder.tvTopOrder = (TextView)convertView.findViewById(R.id.tvTopOrder);
			holder.tvTopChannel = (TextView)convertView.findViewById(R.id.tvTopChannel);
			holder.tvChannelPercent = (TextView)convertView.findViewById(R.id.tvChannelPercent);
			holder.tvReadNum1 = (TextView)convertView.findViewById(R.id.tvReadNum1);
			holder.tvContent1 = (TextView)convertView.findViewById(R.id.tvContent1);
			holder.tvReadNum2 = (TextView)convertView.findViewById(R.id.tvReadNum2);
			holder.tvContent2 = (TextView)convertView.findViewById(R.id.tvContent2);
			holder.tvReadNum3 = (TextView)convertView.findViewById(R.id.tvReadNum3);
			holder.tvContent3 = (TextView)convertView.findViewById(R.id.tvContent3);
			holder.layItem1 = convertView.findViewById(R.id.layItem1);
			holder.layItem2 = convertView.findViewById(R.id.layItem2);
			holder.layItem3 = convertView.findViewById(R.id.layItem3);
			holder.layDividerLine = convertView.findViewById(R.id.layDividerLine);
			holder.layItemTop = convertView.findViewById(R.id.layItemTop);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		// Final so the header click listener below captures the item of this bind rather than
		// whatever the row shows later.
		final InformationTopItem item = mItemList.get(position);

		// Float division then truncation toward zero: channelTotal 25 and allTotal 200 give 0.125
		// * 100 = 12.5, shown as "占比 12%".
		int percent = (int)((item.channelTotal / allTotal) * 100);
		// Rank is the 1-based list position, so the list must already be in ranking order.
		holder.tvTopOrder.setText("TOP " + (position + 1));
		holder.tvTopChannel.setText(item.channelName);
		holder.tvChannelPercent.setText("占比 " + percent + "%");

		// 有新闻列表
		List<InformationTopDetail> newsList = item.newsList;
		// Because rows are recycled, every branch sets the visibility of all three slots; leaving
		// one unset would let a slot keep showing an earlier row's news.
		if (newsList != null && newsList.size() > 0)
		{
			int newsCount = newsList.size();
			if (newsCount == 1)
			{
				final InformationTopDetail news1 = newsList.get(0);
				holder.layItem1.setVisibility(View.VISIBLE);
				holder.layItem2.setVisibility(View.GONE);
				holder.layItem3.setVisibility(View.GONE);

				holder.tvReadNum1.setText(Utils.formatReadNum(news1.readTotal));
				holder.tvContent1.setText(news1.title);

				// Listeners are set again on each bind so a recycled slot opens the news of the
				// row now shown; slots hidden with GONE keep older listeners but cannot be
				// clicked.
				holder.layItem1.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						startInfoDetail(news1);
					}
				});

			}
			else
			{
				if (newsCount == 2)
				{
					final InformationTopDetail news1 = newsList.get(0);
					final InformationTopDetail news2 = newsList.get(1);
					holder.layItem1.setVisibility(View.VISIBLE);
					holder.layItem2.setVisibility(View.VISIBLE);
					holder.layItem3.setVisibility(View.GONE);

					holder.tvReadNum1.setText(Utils.formatReadNum(news1.readTotal));
					holder.tvContent1.setText(news1.title);

					holder.tvReadNum2.setText(Utils.formatReadNum(news2.readTotal));
					holder.tvContent2.setText(news2.title);

					holder.layItem1.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v)
						{
							startInfoDetail(news1);
						}
					});

					holder.layItem2.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v)
						{
							startInfoDetail(news2);
						}
					});
				}
				// 3条及以上新闻数据，只显示前3条
				else
				{
					// Indices 0 to 2 exist because this branch is reached only with three or more
					// items; any news past the third is not shown.
					final InformationTopDetail news1 = newsList.get(0);
					final InformationTopDetail news2 = newsList.get(1);
					final InformationTopDetail news3 = newsList.get(2);
					holder.layItem1.setVisibility(View.VISIBLE);
					holder.layItem2.setVisibility(View.VISIBLE);
					holder.layItem3.setVisibility(View.VISIBLE);

					holder.tvReadNum1.setText(Utils.formatReadNum(news1.readTotal));
					holder.tvContent1.setText(news1.title);

					holder.tvReadNum2.setText(Utils.formatReadNum(news2.readTotal));
					holder.tvContent2.setText(news2.title);

					holder.tvReadNum3.setText(Utils.formatReadNum(news3.readTotal));
					holder.tvContent3.setText(news3.title);

					holder.layItem1.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v)
						{
							startInfoDetail(news1);
						}
					});

					holder.layItem2.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v)
						{
							startInfoDetail(news2);
						}
					});
					holder.layItem3.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v)
						{
							startInfoDetail(news3);
						}
					});
				}
			}
		}
		// 无新闻数据
		else
		{
			// With a null or empty news list only the header part of the row stays visible.
			holder.layItem1.setVisibility(View.GONE);
			holder.layItem2.setVisibility(View.GONE);
			holder.layItem3.setVisibility(View.GONE);
		}

		holder.layItemTop.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// putExtra with the item object requires InformationTopItem to be Serializable or
				// Parcelable.
				Intent intent = new Intent(mContext, TopDetailActivity.class);
				intent.putExtra("mInformationTopItem", item);
				intent.putExtra("endate", endate);
				intent.putExtra("startDate", startDate);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Opens DetailsActivity for one news item identified by its newsId; the channelId extra is
	 * always sent as an empty string.
	 */
	private void startInfoDetail(InformationTopDetail mInformation)
	{
		Intent intent = new Intent(mContext, DetailsActivity.class);
		intent.putExtra("channelId", "");
		intent.putExtra("newsId", mInformation.newsId);
		mContext.startActivity(intent);
	}

	/**
	 * Holds the child views found once per inflated row, so rebinding a recycled row skips the
	 * lookups.
	 */
	public class ViewHolder
	{
		TextView tvTopOrder;
		TextView tvTopChannel;
		TextView tvChannelPercent;
		TextView tvReadNum1;
		TextView tvContent1;
		TextView tvReadNum2;
		TextView tvContent2;
		TextView tvReadNum3;
		TextView tvContent3;
		View layItem1;
		View layItem2;
		View layItem3;
		View layDividerLine;
		View layItemTop;
	}

	public interface CallBack
	{
		public void handle(String channelName, int count);
	}

}
