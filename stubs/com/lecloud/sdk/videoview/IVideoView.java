// Stand-in for com.lecloud.sdk.videoview.IVideoView of the unserved LeCloud player SDK.
package com.lecloud.sdk.videoview;

import android.content.res.Configuration;

public interface IVideoView {
    void setVideoViewListener(VideoViewListener listener);

    void setDataSource(String url);

    boolean isPlaying();

    void retry();

    void onStart();

    void stopAndRelease();

    void resetPlayer();

    void onResume();

    void onPause();

    void onDestroy();

    void onConfigurationChanged(Configuration newConfig);
}
