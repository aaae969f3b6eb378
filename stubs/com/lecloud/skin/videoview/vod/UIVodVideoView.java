// Stand-in for com.lecloud.skin.videoview.vod.UIVodVideoView of the unserved LeCloud player skin
// (placeholder player, see BaseVideoView).
package com.lecloud.skin.videoview.vod;

import android.content.Context;

import com.lecloud.sdk.videoview.vod.VodVideoView;

public class UIVodVideoView extends VodVideoView {
    public UIVodVideoView(Context context) {
        super(context);
    }
}
