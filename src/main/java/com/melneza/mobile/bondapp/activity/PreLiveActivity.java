/*
 * Screen with a start-live button and a back control, both handled by this activity's onClick.
 * Back finishes the activity. Start shows a toast when playpath is empty and otherwise calls
 * startLeCloudMobileLive.
 */
package com.melneza.mobile.bondapp.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.common.utils.ToastHelper;

/**
 * 串讲直播界面
 */
public class PreLiveActivity extends BaseScrollFinishActvity implements
		View.OnClickListener {
	private static final String TAG = "MobilePlayActivity";
	private Button mStartLive;
	private LinearLayout btnBack;
	 //测试连接直播
	String playpath = "rtmp://stream.example/live/YOUR_STREAM_ID?tm=20160804111058&sign=YOUR_SIGN";
	/**
	 * Read from the "hasSkin" boolean extra, false when the extra is absent.
	 */
	boolean hasSkin;

	@Override
	protected void initVariables() {
		Intent intent = getIntent();
		hasSkin = intent.getBooleanExtra("hasSkin", false);

	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_pre);
		mStartLive = (Button) findViewById(R.id.bt_startLive);
		btnBack = (LinearLayout) findViewById(R.id.ll_back);
		mStartLive.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}

	@Override
	protected void loadData() {

	}

	@Override
	public String getTopTitle() {
		return "开启直播";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.bt_startLive:
			// An empty or null playpath gives the "暂无直播信息" toast instead of starting a stream.
			if (TextUtils.isEmpty(playpath)) {
				ToastHelper.ToastSht("暂无直播信息", context, R.layout.toast_layout, R.drawable.icon_gou);
			} else {

				startLeCloudMobileLive();

			}
			break;

		}

	}


	private void startLeCloudMobileLive() {
	}

}
