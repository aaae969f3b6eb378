/*
 * Plays a course video through a live video view, with a course header and a button that switches
 * between two video sources taken from the launching intent. initVariables must run before
 * initViews, which reads the course entity and uses the front and rear paths to choose the first
 * source. Player state changes take two routes. The anonymous video-view subclass updates the
 * on-screen controls, while mVideoViewListener forwards each event to handlePlayerEvent, which
 * asks for confirmation before playing on mobile data. Lifecycle and configuration changes are
 * passed on to the video view.
 */
package com.melneza.mobile.bondapp.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.bondapp.ui.MyLiveDialog;
import com.melneza.mobile.bondapp.utils.VideoLayoutParams;
import com.melneza.mobile.common.utils.LogUtil;
import com.melneza.mobile.model.CourseEntity;
import com.lecloud.sdk.utils.NetworkUtils;
import com.lecloud.sdk.videoview.IVideoView;
import com.lecloud.sdk.videoview.VideoViewListener;
import com.lecloud.skin.videoview.live.UIMobileLiveVideoView;
import com.lecloud.xutils.util.LogUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class MyLiveActivity extends BaseActivity {

    private IVideoView videoView;
    private boolean mHasSkin;
    private boolean isSeeking = false;
    /**
     * Set when the mobile-data prompt is shown or confirmed, so the prompt appears at most once
     * until a Wi-Fi event with the player playing clears it.
     */
    private boolean isContiue = false;
    /**
     * Set by the prompt's confirm button and consumed by the next 208 event that finds the player
     * stopped off Wi-Fi, so that event starts playback once.
     */
    private boolean isConfirm = false;
    /**
     * Cleared whenever a player event arrives with a connection, and set on the first event
     * without one.
     */
    private boolean isToastNoNet = false;
    private RelativeLayout videoContainer;
    private int mPlayMode;
    private String frontPath;
    private String rearPath;
    private String mPlayUrl;
    private Bundle mBundle;
    private Intent intent;
    public static final String DATA = "data";
    private RelativeLayout mTopTitle;
    private TextView mTVTopTitle;
    private TextView mTVBack;
    private Button mPTCK;
    private TextView mTvClassnum,mTVTime,mTVTeacher;
    private CourseEntity mCourseEntity;
    VideoViewListener mVideoViewListener = new VideoViewListener() {
        @Override
        public void onStateResult(int event, Bundle bundle) {
            handleVideoInfoEvent(event, bundle);
            handlePlayerEvent(event, bundle);
            handleLiveEvent(event, bundle);
        }

        @Override
        public String onGetVideoRateList(LinkedHashMap<String, String> rateList) {
            // Returns the key of the first rate whose display name is "高清", or an empty string
            // when none matches.
            for (Map.Entry<String, String> rate : rateList.entrySet()) {
                String rateName = rate.getValue();
                if (rateName.equals("高清")) {
                    return rate.getKey();
                }
            }
            return "";
        }
    };

    @Override
    protected void initVariables() {
        intent = this.getIntent();
        if (intent != null) {
            mBundle = intent.getExtras();
            // Either path may be absent; initViews picks the source from whichever paths are
            // non-empty.
            frontPath = mBundle.getString("front");
            rearPath = mBundle.getString("rear");
            LogUtil.getLogger().d(frontPath+"---------"+rearPath);
            mPlayUrl = mBundle.getString("path");
            // -1 is used when the extra is missing.
            mPlayMode = mBundle.getInt("playMode", -1);
            mCourseEntity = (CourseEntity) intent.getSerializableExtra("courseEntity");
        }
    }

    @Override
    protected boolean changeBar() {
        return false;
    }

    @Override
    protected void initViews() {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Keeps the screen awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_mylive);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        videoView = new UIMobileLiveVideoView(this) {

            @Override
            protected void notifyPlayerEvent(int state, Bundle bundle) {
                // The base class handles the event first; the cases below then adjust the loading,
                // watermark and play-state controls for specific state and status codes.
                super.notifyPlayerEvent(state, bundle);
                letvLiveUICon.processPlayerState(state, bundle);
                switch (state) {
                    case 205:
                        letvLiveUICon.hideLoading();
                        letvLiveUICon.hideWaterMark();
                        // Under state 205, only status code 500001 marks the controls as not
                        // playing; other codes just hide the loading indicator and the watermark.
                        if (bundle.getInt("status_code") == 500001) {
                            letvLiveUICon.setPlayState(false);
                        }
                        break;
                    case 206:
                        int code = bundle.getInt("status_code");
                        if (code == 500006) {
                            System.out.println(code+"--****--");
                        }
                        switch (code) {
                            case 500004:
                                // For status 500004, the loading progress appears only when a
                                // network connection exists and it is not already showing.
                                if (NetworkUtils.hasConnect(MyLiveActivity.this.getApplicationContext())) {
                                    if (!letvLiveUICon.isShowLoading()) {
                                        letvLiveUICon.showLoadingProgress();
                                    }
                                }
                                break;
                            case 500005:
                                letvLiveUICon.hideLoading();
                                break;
                            case 500006:
                                letvLiveUICon.showWaterMark();
                                letvLiveUICon.hideLoading();
                                break;
                        }
                        break;
                    case 208:
                        letvLiveUICon.setPlayState(true);
                        if (NetworkUtils.hasConnect(MyLiveActivity.this.getApplicationContext())) {
                            if (!letvLiveUICon.isShowLoading()) {
                                letvLiveUICon.showLoadingProgress();
                            }
                        }
                        break;
                    case 209:
                        // Clears the activity's seek flag from inside the anonymous subclass;
                        // handlePlayerEvent also clears it for the same state.
                        MyLiveActivity.this.isSeeking = false;
                        break;
                    default:
                        break;
                }
            }
        };
        videoView.setVideoViewListener(mVideoViewListener);
        videoContainer = (RelativeLayout) findViewById(R.id.videoContainer);
        // The view is added with container sizing computed from a 16 by 9 ratio.
        videoContainer.addView((View) videoView, VideoLayoutParams.computeContainerSize(this, 16, 9));
        mTopTitle = (RelativeLayout) findViewById(R.id.toptitle);
        mTVTopTitle = (TextView) findViewById(R.id.tvTopTitle);
        mTVTopTitle.setText("旁听课程");
        mTVBack = (TextView) findViewById(R.id.tvBack);
        mPTCK = (Button) findViewById(R.id.btn_mylive_ptck);
        mTvClassnum = (TextView) findViewById(R.id.tv_mylive_classnum);
        mTVTime = (TextView) findViewById(R.id.tv_mylive_time);
        mTVTeacher = (TextView) findViewById(R.id.tv_mylive_teacher);
        // mCourseEntity must be present in the intent, or these lines throw before any source is
        // set.
        mTvClassnum.setText("第"+mCourseEntity.classTime+"课");
        mTVTime.setText("【上课时间】 "+mCourseEntity.date+" "+mCourseEntity.skTime+"-"+mCourseEntity.xkTime);
        mTVTeacher.setText("【上课老师】 "+mCourseEntity.teacherName);
        System.out.println(rearPath+"-------------");
        // With one path missing, the switch button is hidden and the other path plays; with both
        // present, playback starts on rearPath and the button stays visible.
        if (TextUtils.isEmpty(frontPath)){
            mPTCK.setVisibility(View.GONE);
            videoView.setDataSource(rearPath);
        }else {
            if (TextUtils.isEmpty(rearPath)){
                mPTCK.setVisibility(View.GONE);
                videoView.setDataSource(frontPath);
            }else {
                videoView.setDataSource(rearPath);
            }
        }
        mTVBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLiveActivity.this.finish();
            }
        });
        mPTCK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView != null){
                    // The button's current label decides the direction: "老师上课讲解" resets the
                    // player, loads rearPath and changes the label to "孩子课堂表现", and that label
                    // loads frontPath and changes it back; any other label does nothing.
                    if (mPTCK.getText().toString().equals("老师上课讲解")){
                        videoView.resetPlayer();
                        videoView.setDataSource(rearPath);
                        LogUtil.getLogger().d(frontPath+"----222---");
                        mPTCK.setText("孩子课堂表现");
                    }else if (mPTCK.getText().toString().equals("孩子课堂表现")){
                        videoView.resetPlayer();
                        videoView.setDataSource(frontPath);
                        LogUtil.getLogger().d(rearPath+"---111----");
                        mPTCK.setText("老师上课讲解");
                    }

                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle callback is passed on to the video view so it resumes, pauses and is
        // destroyed together with the activity.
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
    protected void loadData() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (videoView != null) {
            // Landscape hides the title bar and portrait shows it again; the video view is told of
            // the change afterwards.
            if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
                mTopTitle.setVisibility(View.VISIBLE);
                LogUtil.getLogger().d("shu----");
            }else if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
                LogUtil.getLogger().d("heng---");
                mTopTitle.setVisibility(View.GONE);
            }
            videoView.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Builds the mobile-data prompt: cancelling closes the activity, while confirming starts
     * playback and sets isContiue and isConfirm, so later events do not prompt again and a stopped
     * player is started once.
     */
    private void showStreamMessage(String message) {
        final MyLiveDialog myLiveDialog = new MyLiveDialog(self);
        myLiveDialog.setTitle("温馨提示");
        myLiveDialog.setMessage(message);
        myLiveDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLiveActivity.this.finish();
            }
        });
        myLiveDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoView.onStart();
                isContiue = true;
                isConfirm = true;
                myLiveDialog.dismiss();
            }
        });

    }

    private void handleVideoInfoEvent(int event, Bundle bundle) {
    }

    private void handlePlayerEvent(int event, Bundle bundle) {
        LogUtil.getLogger().d("----here-----");
        // The connection and Wi-Fi checks run before the event switch and may return early, so the
        // switch is skipped for the event that raises the mobile-data prompt.
        if (NetworkUtils.hasConnect(self)) {
            LogUtil.getLogger().d("----here1-----");
            isToastNoNet = false;
            if (NetworkUtils.isWifiConnect(self)) {
                LogUtil.getLogger().d("----here2-----");
                if (videoView.isPlaying()) {
                    // On Wi-Fi, a playing stream is retried if the data prompt had been shown,
                    // then isContiue is cleared so that a later move to mobile data prompts again.
                    if (isContiue) {
                        videoView.retry();
                    }
                    isContiue = false;
                }
            } else {
                // Example: the first event on mobile data finds isContiue false, sets it, shows
                // the prompt and returns; the next event goes on to the switch whether or not the
                // user has answered.
                if (!isContiue) {
                    LogUtil.getLogger().d("----here3-----");
                    isContiue = true;
                    showStreamMessage("使用的是数据流量，是否继续");
                    return;
                }
            }
            LogUtil.getLogger().d("播放状态 " +event);
            switch (event) {
                case 202:
                    LogUtils.i("1111111111111111111111111111");
                    break;
                case 205:
                    if (bundle.getInt("status_code") == 500001) {
                    }
                    break;
                case 206:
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
                case 208:
                    // For state 208, a playing view retries; a stopped view starts on Wi-Fi, or
                    // off Wi-Fi only if isConfirm is set, which is then cleared so that one
                    // confirmation starts playback once.
                    if (videoView != null) {
                        if (videoView.isPlaying()) {
                            videoView.retry();
                        } else {
                            if (NetworkUtils.isWifiConnect(self)) {
                                videoView.onStart();
                            } else if (isConfirm) {
                                videoView.onStart();
                                isConfirm = false;
                            }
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
            // Without a connection only isToastNoNet is set, and no event handling runs.
            if (!isToastNoNet) {
                isToastNoNet = true;
            }
        }
    }

    /**
     * Empty; live events get no handling beyond what the video-view subclass does.
     */
    private void handleLiveEvent(int event, Bundle bundle) {

    }

}
