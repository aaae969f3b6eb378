// Stand-in for com.lecloud.sdk.videoview.base.BaseMediaDataVideoView of the unserved LeCloud player SDK
// (placeholder player, see BaseVideoView).
package com.lecloud.sdk.videoview.base;

import android.content.Context;
import android.os.Bundle;

import com.lecloud.sdk.videoview.IMediaDataVideoView;

public class BaseMediaDataVideoView extends BaseVideoView implements IMediaDataVideoView {
    public BaseMediaDataVideoView(Context context) {
        super(context);
    }

    /** A cloud video needs the LeCloud service to find its stream; without it there is nothing to play. */
    @Override
    public void setDataSource(Bundle bundle) {
        setDataSource((String) null);
    }
}
