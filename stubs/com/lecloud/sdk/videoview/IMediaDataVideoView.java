// Stand-in for com.lecloud.sdk.videoview.IMediaDataVideoView of the unserved LeCloud player SDK.
package com.lecloud.sdk.videoview;

import android.os.Bundle;

public interface IMediaDataVideoView extends IVideoView {
    /** A cloud video described by ids in the bundle instead of a URL. */
    void setDataSource(Bundle bundle);
}
