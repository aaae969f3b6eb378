// Stand-in for com.lecloud.sdk.videoview.VideoViewListener of the unserved LeCloud player SDK.
package com.lecloud.sdk.videoview;

import android.os.Bundle;

import java.util.LinkedHashMap;

public interface VideoViewListener {
    /** A player event (e.g. 208 prepared, 206 with int "status_code" 500006 first frame shown), on the main thread. */
    void onStateResult(int event, Bundle bundle);

    String onGetVideoRateList(LinkedHashMap<String, String> rates);
}
