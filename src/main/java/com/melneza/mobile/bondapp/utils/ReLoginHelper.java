/*
 * Checks whether a saved preference string is present. If it is missing, opens LoginActivity from
 * the given context.
 */
package com.melneza.mobile.bondapp.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melneza.mobile.bondapp.activity.LoginActivity;
import com.melneza.mobile.common.utils.LogUtil;
import com.melneza.mobile.common.utils.SharedPreferencesUtils;

/**
 * @Title: ReLoginHelper.java
 * @Description: 重登录助手
 */
public class ReLoginHelper {

	private static LogUtil mylogger = LogUtil.getLogger();

	/**
	 * 是否需要重登录
	 * 
	 * @param mContext
	 */
	public static boolean mustReLogin(Context mContext) {
		boolean isNeed = false;
		String ticket = (String) SharedPreferencesUtils.getParam(mContext,
				"ticket", "");
		// Only "***" or an empty string is logged, never the stored value.
		mylogger.d("获取到的ticket ：：" + (TextUtils.isEmpty(ticket) ? "" : "***"));
		// An empty or missing value returns true after the login screen has been started. The
		// caller should then stop its own flow.
		if (TextUtils.isEmpty(ticket)) {
			isNeed = true;
			Intent mIntent = new Intent(mContext, LoginActivity.class);
			mContext.startActivity(mIntent);
		}
		return isNeed;
	}

}
