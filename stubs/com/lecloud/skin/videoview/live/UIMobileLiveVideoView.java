// Stand-in for com.lecloud.skin.videoview.live.UIMobileLiveVideoView of the unserved LeCloud player skin:
// the placeholder live player (see BaseVideoView) with its controls layer letvLiveUICon.
package com.lecloud.skin.videoview.live;

import android.content.Context;

import com.lecloud.sdk.videoview.live.MobileLiveVideoView;

public class UIMobileLiveVideoView extends MobileLiveVideoView {
    protected LetvLiveUICon letvLiveUICon;

    public UIMobileLiveVideoView(Context context) {
        super(context);
        letvLiveUICon = new LetvLiveUICon(this);
    }
}
