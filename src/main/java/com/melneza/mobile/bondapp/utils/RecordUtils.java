/*
 * Keeps a map from item id to an int in SharedPreferences as JSON under "readRecordMap". Each
 * method reloads the map from preferences, and writers save the whole map back, so the static
 * field is only scratch space.
 */
package com.melneza.mobile.bondapp.utils;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.melneza.mobile.common.utils.SharedPreferencesUtils;
import com.melneza.mobile.core.utils.JsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class RecordUtils {
	private static RecordUtils mRecordUtils;
	private static Context mContext;
	private static Map<String, Integer> readRecordMap;

	/**
	 * One shared instance, but each call replaces the static context with the one passed in. Later
	 * reads and writes then use the newest context.
	 */
	public static RecordUtils getReadRecordUtils(Context context) {
		mContext = context;
		if (mRecordUtils == null) {
			mRecordUtils = new RecordUtils();
		}
		return mRecordUtils;
	}

	public void addReadRecord(String newsId, int y) {
		readRecordMap = getReadRecordMap();
		readRecordMap.put(newsId, y);
		SharedPreferencesUtils.setParam(mContext, "readRecordMap",
				JsonUtils.getJsonStr(readRecordMap), false);

	}

	public int getReadRecord(String newsId) {
		readRecordMap = getReadRecordMap();
		// An id that was never recorded gives 0, the same value as one stored as 0.
		return readRecordMap.containsKey(newsId) ? readRecordMap.get(newsId)
				: 0;
	}

	public void clearReadRecord() {
		readRecordMap = getReadRecordMap();
		readRecordMap.clear();
		SharedPreferencesUtils.setParam(mContext, "readRecordMap",
				JsonUtils.getJsonStr(readRecordMap), false);
	}

	public Map<String, Integer> getReadRecordMap() {
		String readRecordMapStr = (String) SharedPreferencesUtils.getParam(
				mContext, "readRecordMap", "");
		Map<String, Integer> mReadRecordMap = JsonUtils.getMapFromJson(
				readRecordMapStr, new TypeToken<Map<String, Integer>>() {
				}.getType());
		// When the saved string yields no map, for example before anything was saved, an empty
		// ArrayMap is used instead, so callers never get null.
		if (mReadRecordMap == null) {
			mReadRecordMap = new ArrayMap<String, Integer>();
		}
		return mReadRecordMap;
	}

}
