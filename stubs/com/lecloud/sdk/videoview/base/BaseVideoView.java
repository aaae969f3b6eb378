// Stand-in for com.lecloud.sdk.videoview.base.BaseVideoView of the unserved LeCloud player SDK: a plain view that
// shows a placeholder instead of decoding video. It goes through a player's states and reports them to the
// listener, each posted to the main thread: setDataSource(url) prepares and reports 208 (prepared); onStart()
// plays and reports 206 with "status_code" 500006 (first frame shown); onStart() before 208 and retry() start
// playing once prepared. An empty source has nothing to prepare and reports nothing.
package com.lecloud.sdk.videoview.base;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lecloud.sdk.videoview.IVideoView;
import com.lecloud.sdk.videoview.VideoViewListener;

public class BaseVideoView extends FrameLayout implements IVideoView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView placeholder;
    private VideoViewListener listener;
    private String source;
    private boolean prepared;
    private boolean playing;
    private boolean startWhenPrepared;
    private boolean resumeOnResume;

    public BaseVideoView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        placeholder = new TextView(context);
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.LTGRAY);
        placeholder.setTextSize(16);
        addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        show("无视频");
    }

    @Override
    public void setVideoViewListener(VideoViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void setDataSource(String url) {
        release();
        source = TextUtils.isEmpty(url) ? null : url;
        if (source != null) {
            prepare();
        }
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void retry() {
        if (source != null) {
            String url = source;
            release();
            source = url;
            startWhenPrepared = true;
            prepare();
        }
    }

    @Override
    public void onStart() {
        if (prepared) {
            start();
        } else if (source != null) {
            startWhenPrepared = true;
        }
    }

    @Override
    public void stopAndRelease() {
        release();
        source = null;
    }

    @Override
    public void resetPlayer() {
        stopAndRelease();
    }

    @Override
    public void onResume() {
        if (resumeOnResume && prepared) {
            playing = true;
            show("播放中");
        }
        resumeOnResume = false;
    }

    @Override
    public void onPause() {
        if (playing) {
            playing = false;
            resumeOnResume = true;
            show("已暂停");
        }
    }

    @Override
    public void onDestroy() {
        stopAndRelease();
        listener = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    /** Every player event passes through here on its way to the listener. */
    protected void notifyPlayerEvent(int state, Bundle bundle) {
        if (listener != null) {
            listener.onStateResult(state, bundle);
        }
    }

    private void prepare() {
        show("准备中");
        handler.post(new Runnable() {
            @Override
            public void run() {
                prepared = true;
                show("已就绪");
                notifyPlayerEvent(208, new Bundle());
                if (startWhenPrepared) {
                    start();
                }
            }
        });
    }

    private void start() {
        startWhenPrepared = false;
        if (playing) {
            return;
        }
        playing = true;
        show("播放中");
        final Bundle bundle = new Bundle();
        bundle.putInt("status_code", 500006);
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyPlayerEvent(206, bundle);
            }
        });
    }

    /** Drops the pending events and stops. */
    private void release() {
        handler.removeCallbacksAndMessages(null);
        prepared = false;
        playing = false;
        startWhenPrepared = false;
        resumeOnResume = false;
        show(source == null ? "无视频" : "已停止");
    }

    private void show(String state) {
        placeholder.setText("视频（占位）\n" + state);
    }
}
