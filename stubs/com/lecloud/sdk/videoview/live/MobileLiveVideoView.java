// Stand-in for com.lecloud.sdk.videoview.live.MobileLiveVideoView of the unserved LeCloud player SDK
// (placeholder player, see BaseVideoView).
package com.lecloud.sdk.videoview.live;

import android.content.Context;

import com.lecloud.sdk.videoview.base.BaseVideoView;

public class MobileLiveVideoView extends BaseVideoView {
    public MobileLiveVideoView(Context context) {
        super(context);
    }
}
