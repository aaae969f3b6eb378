/*
 * Fills a fixed about screen. initViews inflates the layout and binds five text views, and
 * loadData then writes into them, so loadData depends on initViews having run first.
 */
package com.melneza.mobile.bondapp.activity;

import android.widget.TextView;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.common.utils.Utils;

/**
 * About screen: app name, version, a short introduction and the official accounts.
 */
public class AboutUsActivity extends BaseScrollFinishActvity {

	private TextView tvSoftName;
	private TextView tv_version;
	private TextView tvIntro;
	private TextView tvAtWeiBo;
	private TextView tvAtWeixin;

	@Override
	protected void initVariables() {

	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_about_us);
		tvSoftName = (TextView) findViewById(R.id.tvSoftName);
		tv_version = (TextView) findViewById(R.id.tv_version);
		tvIntro = (TextView) findViewById(R.id.tvIntro);
		tvAtWeiBo = (TextView) findViewById(R.id.tvAtWeiBo);
		tvAtWeixin = (TextView) findViewById(R.id.tvAtWeixin);
	}

	@Override
	protected void loadData() {
		// The app name resource is read once and reused in the title, the introduction and both
		// account lines, so renaming the app updates all four.
		String appName = getString(R.string.app_name);
		tvSoftName.setText(appName);
		// The same version name the splash compares.
		tv_version.setText("版本 " + Utils.getLocalVersion(self));
		tvIntro.setText(appName + "是一款面向家长的教育应用：阅读学校资讯，向老师提问，"
				+ "绑定孩子的学籍，关注课程、直播课堂与学习表现。");
		tvAtWeiBo.setText("官方微博：" + appName);
		tvAtWeixin.setText("官方微信：" + appName);
	}

	@Override
	public String getTopTitle() {
		return "关于我们";
	}
}
