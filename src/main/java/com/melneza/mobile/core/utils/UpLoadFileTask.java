/*
 * Posts one local file plus a caller-supplied parameter map on a background thread, through
 * NetHelper.doPostUploadFile and the upload URL from Urls, and returns the response string as the
 * task result.
 */
package com.melneza.mobile.core.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.melneza.mobile.api.utils.Urls;
import com.melneza.mobile.common.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class UpLoadFileTask extends AsyncTask<String, Void, String> {
	private Context context;
	private String filePath;
	private Map<String, String> mParams;
	private Map<String, File> files;

	private LogUtil mylogger = LogUtil.getLogger();

	public UpLoadFileTask(Context context, String filePath,
			Map<String, String> mParams) {
		super();
		this.filePath = filePath;
		this.context = context;
		this.mParams = mParams;

		mylogger.d("文件地址  : " + filePath);
		files = new HashMap<String, File>();
		// Only one file entry ever exists, keyed "file".
		files.put("file", new File(filePath));

	}

	@Override
	protected String doInBackground(String... params) {
		// Stays "" when the upload throws IOException, so that failure yields an empty result
		// instead of propagating.
		String result = "";
		try {
			result = NetHelper.doPostUploadFile(context, Urls.uploadImage_url,
					mParams, files);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
}
