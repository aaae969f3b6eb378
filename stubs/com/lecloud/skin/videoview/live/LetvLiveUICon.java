// Stand-in for the controls layer of the unserved LeCloud player skin over UIMobileLiveVideoView: a loading
// line, a watermark and the play state, drawn as plain text over the placeholder.
package com.lecloud.skin.videoview.live;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class LetvLiveUICon {
    private final TextView loading;
    private final TextView waterMark;
    private final TextView playState;

    LetvLiveUICon(FrameLayout parent) {
        loading = label(parent, "加载中...", Gravity.CENTER);
        waterMark = label(parent, "直播", Gravity.TOP | Gravity.END);
        playState = label(parent, "未播放", Gravity.BOTTOM | Gravity.START);
        loading.setVisibility(View.GONE);
        waterMark.setVisibility(View.GONE);
    }

    private static TextView label(FrameLayout parent, String text, int gravity) {
        TextView view = new TextView(parent.getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setPadding(16, 16, 16, 16);
        parent.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    /** Follows the player: playing once the first frame shows (206 / 500006). */
    public void processPlayerState(int state, Bundle bundle) {
        if (state == 206 && bundle != null && bundle.getInt("status_code") == 500006) {
            setPlayState(true);
        }
    }

    public void showLoadingProgress() {
        loading.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    public boolean isShowLoading() {
        return loading.getVisibility() == View.VISIBLE;
    }

    public void showWaterMark() {
        waterMark.setVisibility(View.VISIBLE);
    }

    public void hideWaterMark() {
        waterMark.setVisibility(View.GONE);
    }

    public void setPlayState(boolean playing) {
        playState.setText(playing ? "播放中" : "未播放");
    }
}
