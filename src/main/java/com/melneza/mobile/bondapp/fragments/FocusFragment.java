/*
 * Shows the hot-topics tab: a date range, a histogram of per-channel totals and a list of the
 * items. onCreateView wires the views, binds the empty view to the scroll container and starts the
 * single getTopNews request. Its callback drives the empty view through loading, success or empty
 * states, and initData fills the dates, histogram and list. The visibility callbacks reset the
 * scroll container to the top whenever the tab is shown again.
 */
package com.melneza.mobile.bondapp.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.bondapp.adapters.ParentFocusNewsAdapter;
import com.melneza.mobile.common.ui.EmptyView;
import com.melneza.mobile.common.ui.HistogramView;
import com.melneza.mobile.common.utils.DateUtils;
import com.melneza.mobile.common.utils.LogUtil;
import com.melneza.mobile.core.ActionCallbackListener;
import com.melneza.mobile.model.InformationTop;
import com.melneza.mobile.model.InformationTopItem;

import java.util.List;

/**
 * 热点fragment
 *
 */
public class FocusFragment extends BaseTopFragment {
	private static final long serialVersionUID = 1368600931555302457L;

	@Override
	public String getTopTitle() {
		return "热点";
	}

	private View layoutView;
	private ListView listviewTopNews;
	private ParentFocusNewsAdapter mAdapter;
	private HistogramView mHistogramView;
	/**
	 * Rebuilt on every successful load, one slot per list item, in list order.
	 */
	private TextView tvStartDate, tvEndDate;
	private String[] xDatas;
	private int[] progressData;
	private View scrollViewData;
	private EmptyView mEmptyView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layoutView = inflater.inflate(R.layout.fragment_focus, null);
		mHistogramView = (HistogramView) layoutView
				.findViewById(R.id.layHistogramView);
		listviewTopNews = (ListView) layoutView
				.findViewById(R.id.listviewTopNews);
		tvStartDate = (TextView) layoutView.findViewById(R.id.tvStartDate);
		tvEndDate = (TextView) layoutView.findViewById(R.id.tvEndDate);
		listviewTopNews.setOverScrollMode(View.OVER_SCROLL_NEVER);

		scrollViewData = layoutView.findViewById(R.id.scrollViewData);
		mEmptyView = (EmptyView) layoutView.findViewById(R.id.empty_view);
		// The empty view is bound to the scroll container, so its loading, empty and success
		// states govern what the user sees instead of the content.
		mEmptyView.bindView(scrollViewData);
		// the retry handler is looked up by name
		mEmptyView.retryClick(this, "getTopNews");
		// The request starts with every view creation, so each recreated view fetches again.
		getTopNews();
		return layoutView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Scroll is reset only when the tab is the visible page, so off-screen pages keep their
		// position.
		if (this.getUserVisibleHint()) {
			scrollViewData.scrollTo(0, 0);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The scroll is posted rather than run directly, so it runs on a later turn of the main
		// looper after the fragment is shown again.
		if (!hidden) {
			// 当前Fragment可见了，滚动回顶部
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollViewData.scrollTo(0, 0);
                }
            }, 5);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// These manual lifecycle calls let a page switch reuse onResume's scroll reset; onResume
		// is only called when the fragment is already resumed.
		if (isVisibleToUser && isResumed()) {
			onResume();
		} else if (!isVisibleToUser) {
			onPause();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// scrollViewData is already set here because onCreateView runs before onActivityCreated.
		if (this.getUserVisibleHint()) {
			scrollViewData.scrollTo(0, 0);
		}
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected View getContentView() {
		return layoutView;
	}

	@Override
	public boolean handleBackInBase() {
		return false;
	}

	private void getTopNews() {
		mAppActionContext.getAppAction().getTopInformation(
				new ActionCallbackListener<InformationTop>() {

					@Override
					public void onSuccess(InformationTop data) {
						initData(data);
					}

					@Override
					public void onLoading() {
						mEmptyView.setLoadingStat();
					}

					@Override
					public void onFailure(String errCode, String message) {
						// One specific error code gets a fixed retry prompt with mode 0; every
						// other failure shows the server's own message with mode 1.
						if ("400020".equals(errCode)) {
							mEmptyView.setEmptyStat("当前无数据，点击屏幕重试",
									0);
						} else {
							mEmptyView.setEmptyStat(message,
									1);
						}
					}
				});
	}

	private void initData(InformationTop data) {
		// Null data shows a retry prompt. A null or empty list still shows the dates but leaves
		// the histogram and list unchanged.
		if (data != null) {
			mEmptyView.SetSuccess();
			String start = DateUtils.getFormatDate("yyyy/MM/dd",
					data.startDate, "M.d");
			String end = DateUtils.getFormatDate("yyyy/MM/dd", data.endDate,
					"M.d");
			tvStartDate.setText(start);
			tvEndDate.setText(end);
			List<InformationTopItem> listTop = data.list;
			if (listTop != null && listTop.size() > 0) {
				int count = listTop.size();
				float allTotal = data.allTotal;
				// A single item is not charted, but it is still listed below.
				if (count < 2) {
					mHistogramView.setVisibility(View.GONE);
				} else {
					mHistogramView.setVisibility(View.VISIBLE);
					float max = 0;
					progressData = new int[count];
					xDatas = new String[count];
					for (int i = 0; i < count; i++) {
						InformationTopItem mInformationTopItem = listTop.get(i);
						// The cast truncates, so a total of 12.7 is drawn as 12.
						progressData[i] = (int) mInformationTopItem.channelTotal;
						xDatas[i] = mInformationTopItem.channelName;
						// The first item seeds max, so the result is correct even when all totals
						// are negative.
						if (i == 0) {
							max = mInformationTopItem.channelTotal;
						} else {
							if (max < mInformationTopItem.channelTotal) {
								max = mInformationTopItem.channelTotal;
							}
						}
					}
					LogUtil.getLogger().w("最大值 == " + max);
					// The view maximum is set above the largest total, for example 618 becomes
					// 1000.
					float max4View = (float) (max / 0.618);
					mHistogramView.setxDatas(xDatas);
					mHistogramView.setHistogramMax(max4View);
					mHistogramView.setTotalVal(allTotal);
					mHistogramView.setProgressData(progressData);
					mHistogramView.start(true);
					mHistogramView
							.setItemClickListener(new HistogramView.ItemClickListener() {
								@Override
								public void onItemClick(int position) {
									// 列表跳转已选择的位置
									listviewTopNews.setSelection(position);
								}
							});
					mHistogramView.setCurrentItem(0);
				}
				// A new adapter replaces the previous one on every load.
				mAdapter = new ParentFocusNewsAdapter(mContext, allTotal,
						data.endDate, data.startDate, null);
				listviewTopNews.setAdapter(mAdapter);
				mAdapter.setItems(listTop);
			}
		} else {
			mEmptyView.setEmptyStat("获取失败，点击重新获取",
					0);
		}
	}
}
