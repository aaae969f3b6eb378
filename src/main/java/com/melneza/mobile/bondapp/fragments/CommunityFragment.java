/*
 * Shows information channels as tab pages of a ViewPager, requesting the list for the grade stored
 * in preferences, with an EmptyView covering loading and failure. At the same time it starts a
 * Baidu location fix, whose callback stores the city code and registers the device with grade,
 * area and push registration id. An EventBus subscription, live from onCreateView to
 * onDestroyView, reloads the channels when a type "4" event signals a grade change. isGetChannel
 * stops overlapping channel requests, and the notification flag decides whether location stops in
 * onPause or onDestroy.
 */
package com.melneza.mobile.bondapp.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.bondapp.adapters.InfoFramentAdapter;
import com.melneza.mobile.common.entity.PushEvent;
import com.melneza.mobile.common.ui.EmptyView;
import com.melneza.mobile.common.ui.PagerSlidingTabStrip;
import com.melneza.mobile.common.utils.CityUtils;
import com.melneza.mobile.common.utils.LogUtil;
import com.melneza.mobile.common.utils.SharedPreferencesUtils;
import com.melneza.mobile.core.ActionCallbackListener;
import com.melneza.mobile.core.utils.Constant;
import com.melneza.mobile.core.utils.RequestParameters;
import com.melneza.mobile.core.utils.db.DBUtil;
import com.melneza.mobile.model.BondDevice;
import com.melneza.mobile.model.InfoChannel;
import com.umeng.analytics.MobclickAgent;
import com.ypy.eventbus.EventBus;

import java.util.List;

public class CommunityFragment extends BaseFragment {
    private static final long serialVersionUID = 4659599245513740222L;

    private LocationClient mLocationClient = null;
    private BDLocationListener myListener = new MyLocationListener();

    private View layoutView;
    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    private EmptyView mEmptyView;

    private String mGrade;

    /**
     * isGetChannel is true while a request is in flight or after one succeeded, so repeat calls do
     * nothing; failure and grade changes set it back to false. isGetChannelData only records that
     * a list has arrived.
     */
    private boolean isGetChannel = false;
    private boolean isGetChannelData = false;

    private Boolean isFromNotification = false; // 从通知栏进到app中

    public static CommunityFragment newInstance(boolean isFromNotification) {
	CommunityFragment f = new CommunityFragment();
	Bundle b = new Bundle();
	// Stored as a Serializable Boolean and cast back under the same key in onCreateView.
	b.putSerializable("isFromNotification", isFromNotification);
	f.setArguments(b);
	return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	layoutView = inflater.inflate(R.layout.fragment_community, null);

	// Grade defaults to "1" when none is stored; it is the grade sent when requesting the channel
	// list.
	mGrade = (String) SharedPreferencesUtils.getParam(mContext, "mGrade", "1");

	initViews();
	initData();

	// Paired with the unregister in onDestroyView.
	EventBus.getDefault().register(this);

	// Read after initData has already started location, so the flag only affects the later pause
	// and destroy handling.
	isFromNotification = (Boolean) getArguments().getSerializable("isFromNotification");
	return layoutView;
    }

    private void initViews() {
	pager = (ViewPager) layoutView.findViewById(R.id.pager);
	mEmptyView = (EmptyView) layoutView.findViewById(R.id.empty_view);
	mEmptyView.bindView(pager);
	// The retry target is given as a method name string, so it must stay in step with
	// getInfoChannelData.
	mEmptyView.retryClick(this, "getInfoChannelData");
	// The loading state appears only if no channel list has arrived within one second, so a fast
	// response never shows it.
	new Handler().postDelayed(new Runnable() {
	    @Override
	    public void run() {
		if (!isGetChannelData) {
		    mEmptyView.setLoadingStat();
		}
	    }
	}, 1000);

	tabs = (PagerSlidingTabStrip) layoutView.findViewById(R.id.tabs);
	int textSize = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_text_large);
	tabs.setTextSize(textSize);
	LogUtil.getLogger().e("字体大小 => " + textSize);
	tabs.setSmoothScrollingEnabled(true);
	// Keeps six pages on each side of the current tab alive, so moving between nearby tabs does
	// not rebuild them.
	pager.setOffscreenPageLimit(6);
    }

    /**
     * 初始化定位参数
     */
    private void initLocation() {
	// Requests a high-accuracy GPS fix in bd09ll coordinates with address details; the listener
	// uses the city from that address.
	LocationClientOption option = new LocationClientOption();
	option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
	option.setCoorType("bd09ll");// 设置坐标类型
	option.setIsNeedAddress(true);// 获得详细的地址信息
	option.setOpenGps(true);// 打开GPS
	option.setIsNeedLocationDescribe(true);// 获得位置描述信息
	option.setIsNeedLocationPoiList(true);// 获得周边地址列表
	option.setIgnoreKillProcess(false);// 是否退出服务
	option.SetIgnoreCacheException(false);// 是否获得异常信息
	option.setEnableSimulateGps(false);
	mLocationClient.setLocOption(option);
    }

    /**
     * 获取频道
     */
    private synchronized void getInfoChannelData() {
	// synchronized plus this flag make the check and set atomic, since calls come from the main
	// thread and from onEventAsync.
	if (!isGetChannel) {
	    isGetChannel = true;
	    mAppActionContext.getAppAction().getInfoChannel(mGrade, new ActionCallbackListener<List<InfoChannel>>() {

		@Override
		public void onSuccess(final List<InfoChannel> data) {
		    isGetChannel = true;
		    isGetChannelData = true;

		    mEmptyView.SetSuccess();
		    // Each successful list gets a new adapter, which replaces the pages after a grade
		    // change.
		    pager.setAdapter(new InfoFramentAdapter(getFragmentManager(), data));
		    tabs.setViewPager(pager);
		    tabs.setOnPagerSlidingTabStripChanged(new PagerSlidingTabStrip.OnPagerSlidingTabStripChanged() {

			@Override
			public void onPageChanged(int position) {
			    // The swipe hint event "5" is posted on every tab change until hasShowTip2 is
			    // stored as true.
			    Boolean hasShowTip2 = (Boolean) SharedPreferencesUtils.getParam(mContext, "hasShowTip2",
				    false);
			    if (!hasShowTip2) {
				LogUtil.getLogger().w("需要显示左右滑动的提示");
				EventBus.getDefault().post(new PushEvent("5", ""));
			    }

			    // position indexes the same list given to the adapter, so it maps straight to the
			    // channel on screen.
			    String channelID = data.get(position).id;
			    // 友盟
			    sendStatistics(channelID);

			    EventBus.getDefault().post(new PushEvent("17", ""));
			    LogUtil.getLogger().d("切换选项卡重新计算高度");
			}

		    });
		}

		@Override
		public void onFailure(String errCode, String message) {
		    isGetChannel = false;
		    // Clearing the guard lets the EmptyView retry start a fresh request.
		    mEmptyView.setEmptyStat("加载错误，点击屏幕重试", 1);
		}

		@Override
		public void onLoading() {
		}
	    });
	}
    }

    private void sendStatistics(String id) {
	// Channel ids "0" to "9" each map to a fixed analytics event id; any other id sends nothing.
	if ("0".equals(id)) {
	    MobclickAgent.onEvent(mContext, "jzt_home_top_channel_tj");
	} else if ("1".equals(id)) {
	    MobclickAgent.onEvent(mContext, "jzt_home_top_channel_zj");
	} else if ("2".equals(id)) {
	    MobclickAgent.onEvent(mContext, "jzt_home_top_channel_ysx");
	} else if ("3".equals(id)) {
	    MobclickAgent.onEvent(mContext, "jzt_home_top_channel_xsc");
	} else if ("4".equals(id)) {
	    MobclickAgent.onEvent(mContext, "jzt_home_top_channel_zk");
	} else if ("5".equals(id)) {
	    MobclickAgent.onEvent(mContext, "jzt_home_top_channel_gk");
	} else if ("6".equals(id)) {
	    MobclickAgent.onEvent(mContext, "jzt_home_top_channel_bsjs");
	} else if ("7".equals(id)) {
	    MobclickAgent.onEvent(mContext, "jzt_home_top_channel_jtjy");
	} else if ("8".equals(id)) {
	    MobclickAgent.onEvent(mContext, "jzt_home_top_channel_szjy");
	} else if ("9".equals(id)) {
	    MobclickAgent.onEvent(mContext, "jzt_home_top_channel_lxyx");
	}
    }

    /**
     * 定位回调监听
     */
    public class MyLocationListener implements BDLocationListener {

	@Override
	public void onReceiveLocation(BDLocation location) {
	    LogUtil.getLogger().w("定位完成，获取频道数据");
	    // Receive Location
	    String cityName = location.getCity();
	    String cityCode = CityUtils.getCityCode(cityName);

	    SharedPreferencesUtils.setParam(mContext, "mCityCode", cityCode, false);

	    bondingDeviceTask();
	}
    }

    private void initData() {
	// 定位
	mLocationClient = new LocationClient(mContext);
	mLocationClient.registerLocationListener(myListener);
	initLocation();
	mLocationClient.start();

	getInfoChannelData();
    }

    @Override
    public void onResume() {
	super.onResume();
    }

    @Override
    public void onPause() {
	super.onPause();
	// When the screen was opened from a notification, location keeps running until onDestroy;
	// otherwise it stops at the first pause, and onResume does not restart it.
	if (!isFromNotification) {
	    mLocationClient.stop();
	    mLocationClient.unRegisterLocationListener(myListener);
	}
    }

    @Override
    public void onDestroyView() {
	super.onDestroyView();
	EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
	super.onDestroy();
	if (isFromNotification) {
	    mLocationClient.stop();
	    mLocationClient.unRegisterLocationListener(myListener);
	}
    }

    /**
     * By the EventBus naming convention this runs on a background thread, which is why
     * getInfoChannelData is synchronized.
     */
    public void onEventAsync(final PushEvent event) {
	LogUtil.getLogger().i("onEventMainThread收到了消息：" + event.type);
	if ("4".equals(event.type)) {
	    // Type "4" marks a grade change: the new grade is read, the guard is cleared so the
	    // request is not skipped, and the tabs go back to the first page.
	    Constant.CurAddTime = System.currentTimeMillis();
	    mGrade = (String) SharedPreferencesUtils.getParam(mContext, "mGrade", "1");
	    // 修改了年级以后，需要重新刷新一下数据
	    LogUtil.getLogger().i("修改了年级以后，需要重新刷新一下数据");
	    isGetChannel = false;
	    getInfoChannelData();
	    tabs.setCurrentItem(0);
	}
    }

    private void refreshData() {
	new AsyncTask<Void, Void, Void>() {

	    @Override
	    protected Void doInBackground(Void... params) {
		// 先清空缓存的内容
		DBUtil.delAllInformations(mContext);
		LogUtil.getLogger().i("修改了年级以后，清空缓存的数据");

		return null;
	    }

	    @Override
	    protected void onPostExecute(Void result) {
		initData();
		LogUtil.getLogger().i("修改了年级以后，需要重新刷新一下数据");
	    }
	}.execute();
    }

    private void bondingDeviceTask() {
	RequestParameters params = new RequestParameters();
	// This local hides the field and defaults to "" rather than "1" when no grade is stored.
	String mGrade = (String) SharedPreferencesUtils.getParam(mContext, "mGrade", "");
	String cityCode = (String) SharedPreferencesUtils.getParam(mContext, "mCityCode", "");
	// The push registration id is read from preferences under the JPush extra key name and is
	// empty if none was saved.
	String registrationId = (String) SharedPreferencesUtils.getParam(mContext,
		JPushInterface.EXTRA_REGISTRATION_ID, "");
	params.put("grade", mGrade);
	params.put("area", cityCode);
	params.put("registrationId", registrationId);
	params.put("operType", "add");

	// Every callback is empty, so the result of the registration is ignored.
	mAppActionContext.getAppAction().bondingDevice(params, new ActionCallbackListener<BondDevice>() {

	    @Override
	    public void onSuccess(BondDevice data) {
	    }

	    @Override
	    public void onFailure(String errCode, String message) {
	    }

	    @Override
	    public void onLoading() {
	    }
	});
    }

}
