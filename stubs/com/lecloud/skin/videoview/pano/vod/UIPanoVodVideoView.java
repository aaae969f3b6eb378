// Stand-in for com.lecloud.skin.videoview.pano.vod.UIPanoVodVideoView of the unserved LeCloud player skin
// (placeholder player, see BaseVideoView).
package com.lecloud.skin.videoview.pano.vod;

import android.content.Context;

public class UIPanoVodVideoView extends PanoVodVideoView {
    public UIPanoVodVideoView(Context context) {
        super(context);
    }
}
