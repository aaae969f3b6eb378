/*
 * Shows a web page inside the app, loading the URL passed in the "soruceUrl" intent extra into a
 * WebView with JavaScript and DOM storage turned on. The WebViewClient shows the progress bar when
 * a page starts and hides it when the page finishes or fails. The chrome client feeds the loading
 * percentage into the same bar. Links with the tel: scheme go to the system instead of loading in
 * the view. The intent's flags pick the header colours and the title text.
 */
package com.melneza.mobile.bondapp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.bondapp.safeWebViewBridge.CustomChromeClient;
import com.melneza.mobile.bondapp.safeWebViewBridge.HostJsScope;
import com.melneza.mobile.common.utils.LogUtil;

/**
 * 原文文章页
 */
public class OriginalArticleActivity extends BaseScrollFinishActvity {
	/**
	 * Filled from the intent extra of the same spelling in initVariables; loadData passes it
	 * straight to the WebView.
	 */
	public String soruceUrl;
	/**
	 * Starts at 1, but initVariables overwrites it with the intent's flags, so header styling and
	 * title depend on how the caller built the intent.
	 */
	private int flag = 1;
	private WebView webview;
	private ProgressBar mProgressBar;
	// 头部
	private RelativeLayout topView;
	private ImageView btnBack;
	private TextView tvBack;

	/**
	 * Installed on the WebView in initViews; shares mProgressBar with the chrome client, so either
	 * one may hide the bar.
	 */
	WebViewClient myWebViewClient = new WebViewClient() {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Makes the bar visible on every new page, including redirects, so it reappears even
			// after an earlier page hid it.
			mProgressBar.setVisibility(View.VISIBLE);// 设置进度条可见
			LogUtil.getLogger().w("访问的url ：： " + url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			mProgressBar.setVisibility(View.GONE);
		}  
	

		
       
      
		 @Override  
		 public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {  
			 LogUtil.getLogger().e("访问的url ：： " + failingUrl + "  , 出错");
			 // Hides the bar on failure, because otherwise it would stay on screen with no finish
			 // callback to clear it.
			 mProgressBar.setVisibility(View.GONE);
		 }  

		// 使用tel拨打电话
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true stops the WebView from trying to load the tel: URL itself and hands
			// it to an ACTION_VIEW intent instead; any other URL returns false and loads normally
			// in the view.
			if (url.startsWith("tel:")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				self.startActivity(intent);
				return true;
			}
			return false;
		}

	};

	@Override
	protected void initVariables() {
		Intent intent = getIntent();
		soruceUrl = intent.getStringExtra("soruceUrl");
		flag = intent.getFlags();
		LogUtil.getLogger().w("获取到的url ：： " + soruceUrl);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_origina_article);
		// 头部
		topView = (RelativeLayout) findViewById(R.id.rlay_top);
		btnBack = (ImageView) topView.findViewById(R.id.btnBack);
	    tvBack = (TextView) topView.findViewById(R.id.tvBack);
		tvTopTitle = (TextView) topView.findViewById(R.id.tvTopTitle);
		// Flag 1 or 2 gives a white header with green back icon, back text and title; any other
		// flag value keeps the layout's default styling.
		if (flag == 1 | flag == 2) {
			topView.setBackgroundResource(R.color.white);
			tvBack.setTextColor(getResources().getColor(R.color.light_green4));
            btnBack.setImageResource(R.drawable.nav_icon_back_green);
			tvTopTitle.setTextColor(getResources().getColor(R.color.light_green));
		}

		mProgressBar = (ProgressBar) this.findViewById(R.id.progressBar);

		webview = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webview.getSettings();
		// JavaScript, DOM storage, database and app cache are enabled so pages that depend on
		// scripts and web storage can run.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setAppCacheEnabled(true);

		webview.setWebViewClient(myWebViewClient);
		// The chrome client is built with the name "WebviewBridge" and the HostJsScope class;
		// onProgressChanged also drives the progress bar.
		webview.setWebChromeClient(new CustomChromeClient(
				"WebviewBridge", HostJsScope.class) {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				mProgressBar.setProgress(newProgress);
				// At 100 percent the bar is hidden here as well as in onPageFinished, whichever
				// comes first.
				if (newProgress == 100) {
					mProgressBar.setVisibility(View.GONE);
				}
			}

			
		});
	}

	@Override
	protected void loadData() {
		// Needs initViews to have created webview and initVariables to have set soruceUrl before
		// this runs.
		webview.loadUrl(soruceUrl);
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	@Override
	public String getTopTitle() {
		// Flags 1 and 2 give a title of blank spaces, so the header looks empty; every other flag
		// shows "学习报告".
		return flag == 1 ? "  " : (flag == 2 ? "  " : "学习报告");
	}
}
