// Stand-in for com.lecloud.sdk.videoview.vod.VodVideoView of the unserved LeCloud player SDK
// (placeholder player, see BaseVideoView).
package com.lecloud.sdk.videoview.vod;

import android.content.Context;

import com.lecloud.sdk.videoview.base.BaseMediaDataVideoView;

public class VodVideoView extends BaseMediaDataVideoView {
    public VodVideoView(Context context) {
        super(context);
    }
}
