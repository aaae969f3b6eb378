/*
 * Loads a web page in a WebView with a JavaScript bridge, showing load progress under a title bar
 * styled by the Intent's flags. initVariables picks the URL and flag, initViews styles the title
 * bar, enables storage settings and installs the clients, and loadData starts the load. The
 * WebViewClient shows and hides the progress bar on each page. After certain pages finish it calls
 * a page script function, and it hands tel: links to another app.
 */
package com.melneza.mobile.bondapp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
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

public class WebViewTestActivity extends BaseScrollFinishActvity {
    public String soruceUrl;

    private int flag = 1;
    private WebView webview;          //网页
    private ProgressBar mProgressBar; //进度
    private ImageView btnBack;
    private TextView tvBack;
    private RelativeLayout topView;
    
    @Override
    protected void initVariables(){
        Intent intent = getIntent();
        soruceUrl = intent.getStringExtra("soruceUrl");
        // flag takes the Intent's flag bits: 1 or 2 selects the white and green title bar and a
        // blank title, and any other value shows the study-report title.
        flag  = intent.getFlags();
        soruceUrl = "http://exam.example/wap-sso/pages/login.html";
        soruceUrl = "http://10.0.1.126:8080/study/studyReport.html";
        soruceUrl = "http://exam.example/wap-sso/pages/back.html";
        soruceUrl = "http://exam.example/wap-sso/pages/back1.html";
        soruceUrl = "http://exam.example/wap-sso/pages/login1.html";
        
        LogUtil.getLogger().w("获取到的url ：： "+soruceUrl);
    }

    @Override
    protected void initViews(){
        setContentView(R.layout.activity_webview_test);

        topView = (RelativeLayout)findViewById(R.id.rlay_top);
        btnBack = (ImageView)topView.findViewById(R.id.btnBack);
        tvBack = (TextView)topView.findViewById(R.id.tvBack);
        tvTopTitle = (TextView)topView.findViewById(R.id.tvTopTitle);
        // The single | evaluates both comparisons, which gives the same result as || here.
        if(flag == 1 | flag == 2 ){
            topView.setBackgroundResource(R.color.white);
            tvBack.setTextColor(getResources().getColor(R.color.light_green4));
            btnBack.setImageResource(R.drawable.nav_icon_back_green);
            tvTopTitle.setTextColor(getResources().getColor(R.color.light_green));
        }
        mProgressBar =(ProgressBar)findViewById(R.id.progressBar);
        webview = (WebView)findViewById(R.id.webview);

        // JavaScript, DOM storage, database storage and the app cache are enabled so that pages
        // relying on these web APIs can run.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);  //启动DOM storage API功能
        webview.getSettings().setDatabaseEnabled(true);  //启动database storage API功能
        webview.getSettings().setAppCacheEnabled(true);//设置缓存

        webview.setWebViewClient(myWebViewClient);
        webview.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                //设置新的进度到进度条
                mProgressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });

        //webview加载jsBridge
        webview.setWebChromeClient(new CustomChromeClient("WebviewBridge", HostJsScope.class) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                //设置新的进度到进度条
                mProgressBar.setProgress(newProgress);
                // At 100 the bar is hidden, and onPageStarted shows it again for the next page.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    protected void loadData(){
        //加载需要显示的网页
        webview.loadUrl(soruceUrl);
        
    }

    @Override
    public String getTopTitle(){
    	// A flag of 1 or 2 gives a blank title; for example, a flag of 0 shows the study-report
    	// title.
    	return flag == 1 ? "  " : flag == 2 ? "  " : "学习报告";
    }
    
    /**
     * As a field initializer, this client already exists when initViews installs it on the
     * WebView.
     */
    WebViewClient myWebViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mProgressBar .setVisibility(View.VISIBLE);  //加载进度 开始

            LogUtil.getLogger().w("访问的url ：： "+url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            mProgressBar.setVisibility(View.GONE);  //加载进度 结束

            //调用JS的 appCallJs1()
            final String webUrl = url;
            // The script call runs 200 ms after the page finishes, and only for URLs containing
            // "back2.html".
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                public void run() {
                	
                	if(webUrl.indexOf("back2.html") !=-1){
                		 webview.loadUrl("javascript:appCallJs1()");
                	}
                   

                }
            }, 200L);   //延时操作 0.2s
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            LogUtil.getLogger().e("访问的url ：： " + failingUrl + "  , 出错");
            // Hiding the bar on error keeps it from staying visible after a failed load.
            mProgressBar.setVisibility(View.GONE);  //加载进度 结束
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url){
        	boolean restult = false;
            // tel: links are opened with ACTION_VIEW by another app, and returning true stops the
            // WebView from loading them. Every other URL returns false and loads in place.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse(url));
                self.startActivity(intent);
                restult = true;
            }
            return restult;
        }
    };
}
