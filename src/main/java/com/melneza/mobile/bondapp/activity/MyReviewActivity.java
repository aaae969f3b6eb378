/*
 * Plays a recorded video full-screen through the SDK's video view, reading the play URL, the play
 * mode and the skin and pano flags from the "data" bundle in the intent. onCreate reads the bundle
 * and lets initView pick and attach the view; lifecycle calls are then forwarded to it. Every
 * player event passes through mVideoViewListener to handlePlayerEvent, which checks the network
 * first. With no network it shows the retry dialog once; on mobile data it asks for confirmation
 * before acting; once past those checks it handles the event codes. The flags isContiue, isConfirm
 * and isToastNoNet carry this state between events and dialogs.
 */
package com.melneza.mobile.bondapp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.bondapp.ui.GifView;
import com.melneza.mobile.bondapp.ui.MyLiveDialog;
import com.melneza.mobile.bondapp.ui.MyLiveTipDialog;
import com.melneza.mobile.bondapp.utils.VideoLayoutParams;
import com.melneza.mobile.common.ui.DialogFactory;
import com.melneza.mobile.common.utils.LogUtil;
import com.melneza.mobile.common.utils.Utils;
import com.lecloud.sdk.utils.NetworkUtils;
import com.lecloud.sdk.videoview.IMediaDataVideoView;
import com.lecloud.sdk.videoview.VideoViewListener;
import com.lecloud.sdk.videoview.base.BaseMediaDataVideoView;
import com.lecloud.sdk.videoview.vod.VodVideoView;
import com.lecloud.skin.videoview.pano.vod.PanoVodVideoView;
import com.lecloud.skin.videoview.pano.vod.UIPanoVodVideoView;
import com.lecloud.skin.videoview.vod.UIVodVideoView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 回放播放
 * 
 */
public class MyReviewActivity extends Activity {

	private IMediaDataVideoView videoView;
	private String mPlayUrl;
	private Bundle mBundle;
	private int mPlayMode;

	private boolean mHasSkin;

	public static final String DATA = "data";
	private GifView mGifView;
	private LinearLayout mllTip;
	private boolean mPano;
	private Dialog loadDialog;

	/**
	 * Called by the video view on each state change. All three handlers run, in this order, for
	 * every event.
	 */
	VideoViewListener mVideoViewListener = new VideoViewListener() {
		@Override
		public void onStateResult(int event, Bundle bundle) {

			handleVideoInfoEvent(event, bundle);
			handlePlayerEvent(event, bundle);
			handleLiveEvent(event, bundle);
		}

		@Override
		public String onGetVideoRateList(LinkedHashMap<String, String> map) {

			// Returns the key of the first rate whose label is 高清, in the map's iteration order,
			// or an empty string when no label matches.
			for (Map.Entry<String, String> rates : map.entrySet()) {
				if ("高清".equals(rates.getValue())) {
					return rates.getKey();
				}
			}
			return "";
		}
	};
	/**
	 * isContiue is set once the mobile-data prompt has been raised or accepted. isConfirm is set
	 * only by accepting the prompt and is cleared when event 208 starts playback.
	 */
	private boolean isContiue = false;
	private boolean isConfirm = false;
	/**
	 * Keeps the no-network dialog to one per outage. It is reset whenever a connection is seen
	 * again.
	 */
	private boolean isToastNoNet = false;
	private boolean isSeeking = false;
	private GifView viewById;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myreview);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		initData();
		// Both flags must be read before initView, which uses them to choose the view class.
		mHasSkin = getIntent().getBundleExtra(DATA).getBoolean("hasSkin");
		mPano = getIntent().getBundleExtra(DATA).getBoolean("pano");
		initView();
		
		// With a network, the loading animation stays visible until a playing state hides it;
		// without one, the retry dialog is built.
		if (Utils.isNetworkAvailable(this)) {
			mGifView.setVisibility(View.VISIBLE);
		}else
			showRetryDialog("断网啦");;
		// After 15 seconds, loadDialog is dismissed if it exists and is showing.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				dimssLoadDialog();
			}
		}, 15 * 1000L);
	}

	private void showRetryDialog(String message) {
		final MyLiveTipDialog tipDialog = new MyLiveTipDialog(MyReviewActivity.this);
		tipDialog.setImage(R.drawable.live_nonetwork);
		tipDialog.setMessage(message);
		tipDialog.setCancelable(true);
		tipDialog.setRetryVisible(View.GONE);
		tipDialog.setSumVisible(View.GONE);
		tipDialog.setOnClickButton(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The retry button releases the player and sets the same URL again, then retries
				// if the view reports playing and otherwise starts it.
				videoView.stopAndRelease();
				videoView.setDataSource(mPlayUrl);
				if (videoView.isPlaying()) {
					videoView.retry();
					tipDialog.dismiss();
				} else {
					videoView.onStart();
					tipDialog.dismiss();
				}
			}
		});
	}

	private void initData() {
		// 播放地址
		Intent intent = getIntent();

		if (intent != null) {
			mBundle = intent.getBundleExtra(DATA);
			if (mBundle == null) {
				Toast.makeText(this, "no data", Toast.LENGTH_LONG).show();
			} else {
				mPlayUrl = mBundle.getString("mPlayUrl");
				// playMode defaults to -1 when absent, which sends initView to its default branch.
				mPlayMode = mBundle.getInt("playMode", -1);
			}
		}

	}

	private void initView() {
		LogUtil.getLogger().w("mPlayMode == " + mPlayMode);
		switch (mPlayMode) {
		// Mode 10000 picks an on-demand view: hasSkin chooses the UI variants and pano the
		// panoramic one. For example, hasSkin false with pano true gives PanoVodVideoView.
		case 10000:
			if (mHasSkin)
				videoView = mPano ? new UIPanoVodVideoView(this)
						: new UIVodVideoView(this);
			else
				videoView = mPano ? new PanoVodVideoView(this)
						: new VodVideoView(this);
			break;

		default:
			videoView = new BaseMediaDataVideoView(this);
			break;
		}
		videoView.setVideoViewListener(mVideoViewListener);
		RelativeLayout videoContainer = (RelativeLayout) findViewById(R.id.rl_myreview_videoContainer);
		mGifView = (GifView) findViewById(R.id.gv_review_gif);
		mGifView.setMovieResource(R.drawable.liveanim);
		mllTip = (LinearLayout) findViewById(R.id.ll_tip);
		// The view is added as a plain View, sized from the screen width and height.
		videoContainer.addView((View) videoView,
				VideoLayoutParams.computeContainerSize(this, Utils.getScreenWidth(this),
						Utils.getScreenHeight(this)));
		LogUtil.getLogger().w("播放地址====" + mPlayUrl);
		// A non-empty URL is used as the source; otherwise the whole bundle is passed.
		if (!TextUtils.isEmpty(mPlayUrl)) {
			videoView.setDataSource(mPlayUrl);
		} else {
			videoView.setDataSource(mBundle);
		}
	}

	public void onBackClick(View v) {
		this.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (videoView != null) {
			videoView.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (videoView != null) {
			videoView.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (videoView != null) {
			videoView.onDestroy();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (videoView != null) {
			videoView.onConfigurationChanged(newConfig);
		}
	}

	private void handleLiveEvent(int state, Bundle bundle) {
	}

	private void handlePlayerEvent(int state, Bundle bundle) {
		LogUtil.getLogger().d("----here-----");
		boolean hasConnect = NetworkUtils.hasConnect(this);
		// Being connected clears isToastNoNet, so a later loss of network shows the retry dialog
		// again.
		if (hasConnect) {
			LogUtil.getLogger().d("----here1-----");
			isToastNoNet = false;
			boolean wifiConnect = NetworkUtils.isWifiConnect(this);

			// On Wi-Fi, once playback is running, the animation is hidden. If the mobile-data
			// prompt was raised earlier, the player retries once and the flag is cleared.
			if (wifiConnect) {
				LogUtil.getLogger().d("----here2-----");
				if (videoView.isPlaying()) {
					mGifView.setVisibility(View.GONE);
					if (isContiue) {
						videoView.retry();
					}
					isContiue = false;
				}
			} else {
				// On mobile data, the first event only raises the prompt and returns without
				// handling its state. Later events fall through because isContiue stays true.
				if (!isContiue) {
					LogUtil.getLogger().d("----here3-----");
					isContiue = true;
					showDialogMessage("使用的是数据流量，是否继续");
					return;
				}
			}

			LogUtil.getLogger().d("播放状态 " + state);
			switch (state) {
			case 202:
				mllTip.setVisibility(View.VISIBLE);
				break;
			// Event 205 carrying status_code 500001 hides the animation and shows the closing
			// dialog, which then finishes the activity.
			case 205:
				// 回放结束
				if (bundle.getInt("status_code") == 500001) {
					mGifView.setVisibility(View.GONE);
					showLiveDialog("谢谢观看,结束回放");
				}
				break;
			case 206: {
				int code = bundle.getInt("status_code");
				switch (code) {
				case 500004:
					if (NetworkUtils.hasConnect(getApplicationContext())) {
					}
					break;
				default:
					break;
				}
				break;
			}
			// For 208, a playing view retries. On Wi-Fi, playback starts and the tip hides. On
			// mobile data, playback starts only after the prompt was accepted, and clearing
			// isConfirm makes a later 208 on mobile data wait again.
			case 208:
				if (videoView != null) {
					if (videoView.isPlaying()) {
						videoView.retry();
						break;
					}
					if (NetworkUtils.isWifiConnect(this)) {
						videoView.onStart();
						mllTip.setVisibility(View.GONE);
						break;
					}
					// 移动网络下需用户确认后才开始播放
					if (isConfirm) {
						mllTip.setVisibility(View.GONE);
						videoView.onStart();
						isConfirm = false;
					}
				}
				break;
			case 209:
				isSeeking = false;
				break;
			default:
				break;
			}
		} else {
			// Without a network, only the first event of the outage hides the animation and builds
			// the retry dialog.
			if (!isToastNoNet) {
				mGifView.setVisibility(View.GONE);
				showRetryDialog("断网啦");;
				isToastNoNet = true;
			}
		}
	}

	private void showDialogMessage(String message) {
	
		final MyLiveDialog myLiveDialog = new MyLiveDialog(MyReviewActivity.this);
		myLiveDialog.setTitle("温馨提示");
		myLiveDialog.setMessage(message);
		// Cancel closes the screen. Confirm retries the player and sets both flags, so later
		// events pass the mobile-data check and the next 208 can start playback.
		myLiveDialog.setNegativeButton("取消", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		myLiveDialog.setPositiveButton("确定", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				videoView.retry();
				isContiue = true;
				isConfirm = true;
				myLiveDialog.dismiss();
				mGifView.setVisibility(View.GONE);
			}
		});
	}

	private void showLiveDialog(String message) {
		 final MyLiveTipDialog dialog = new MyLiveTipDialog(MyReviewActivity.this);
		 dialog.setImage(R.drawable.live_thankyou);
		 dialog.setMessage(message);
		 dialog.setRetryVisible(View.GONE);
		 dialog.setSumVisible(View.VISIBLE);
		 dialog.setTipVisiable(View.GONE);
			// The activity finishes 1.5 seconds after this dialog is built, whether or not the
			// user responds.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					finish();
				}
			}, 1500);
	
	}

	private void handleVideoInfoEvent(int state, Bundle bundle) {
	}
	
	private void showLoadDialog(){
		loadDialog = DialogFactory.creatRequestDialog(this, "正在努力加载中...");
		loadDialog.show();
	}
	private void dimssLoadDialog(){
		if(loadDialog != null && loadDialog.isShowing()){
			loadDialog.dismiss();
		}
	}

}
