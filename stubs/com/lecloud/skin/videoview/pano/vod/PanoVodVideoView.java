// Stand-in for com.lecloud.skin.videoview.pano.vod.PanoVodVideoView of the unserved LeCloud player skin
// (placeholder player, see BaseVideoView).
package com.lecloud.skin.videoview.pano.vod;

import android.content.Context;

import com.lecloud.sdk.videoview.vod.VodVideoView;

public class PanoVodVideoView extends VodVideoView {
    public PanoVodVideoView(Context context) {
        super(context);
    }
}
