/*
 * Shows a pull-to-refresh list of detail rows for one ranking item handed over in the launching
 * Intent. initVariables turns the Intent extras into a TopDetailRequest, and initViews passes that
 * request to a TopDetailDataSource wired into an MVC helper together with the list view and
 * adapter, so the request must be built before initViews runs. loadData starts the first load
 * through the helper, and onDestroy releases it.
 */
package com.melneza.mobile.bondapp.activity;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.bondapp.adapters.FocusDetailAdapter;
import com.melneza.mobile.bondapp.datasource.TopDetailDataSource;
import com.melneza.mobile.bondapp.entity.TopDetailRequest;
import com.melneza.mobile.bondapp.utils.MVCPullrefshHelper;
import com.melneza.mobile.common.utils.LogUtil;
import com.melneza.mobile.model.InformationTopDetail;
import com.melneza.mobile.model.InformationTopItem;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.shizhefei.mvc.MVCHelper;

import java.util.List;

/**
 * 关注排行详情
 * 
 */
public class TopDetailActivity extends BaseScrollFinishActvity {

	private LogUtil mylogger = LogUtil.getLogger();

	private PullToRefreshListView listView;
	private MVCHelper<List<InformationTopDetail>> mvcHelper;

	private FocusDetailAdapter mAdapter;
	private InformationTopItem mInformationTopItem;
	private TopDetailRequest mTopDetailRequest;

	@Override
	protected void initVariables() {
		// The "mInformationTopItem" extra is a precondition: without it this is null, and both the
		// channelTotal read below and getTopTitle throw.
		mInformationTopItem = (InformationTopItem) getIntent().getSerializableExtra("mInformationTopItem");
		String endate = getIntent().getStringExtra("endate");
		String startDate = getIntent().getStringExtra("startDate");
		// The count is narrowed to int before being turned into text, so the request always
		// carries a whole number.
		String channelTotal = String.valueOf((int) mInformationTopItem.channelTotal);
		mTopDetailRequest = new TopDetailRequest(mInformationTopItem.tChannelId, channelTotal, endate, startDate);

	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_top_detail);

		listView = (PullToRefreshListView)findViewById(R.id.listViewTopDetail);

		mAdapter = new FocusDetailAdapter(self);

		mvcHelper = new MVCPullrefshHelper<List<InformationTopDetail>>(listView, false);
		mvcHelper.setAdapter(mAdapter);
		mvcHelper.setDataSource(new TopDetailDataSource(self, mTopDetailRequest));

	}

	@Override
	protected void loadData() {
		// refresh pulls data through the data source set in initViews and fills mAdapter with the
		// result.
		mvcHelper.refresh();
	}

	@Override
	public String getTopTitle() {
		return mInformationTopItem.channelName;
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper is released after the base class's own teardown.
        mvcHelper.destory();
    }


}
