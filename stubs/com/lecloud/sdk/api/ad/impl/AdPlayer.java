// Stand-in for com.lecloud.sdk.api.ad.impl.AdPlayer of the unserved LeCloud ad SDK: reports one ad clip's play
// events (102 click, 201 start, 202 pause, 203 resume, 204 complete, 213 load error, 217 progress). There is no
// ad server to report them to, so they are logged.
package com.lecloud.sdk.api.ad.impl;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.letv.ads.bean.AdElementMime;

public class AdPlayer {
    private final AdElementMime element;

    public AdPlayer(Context context, AdElementMime element) {
        this.element = element;
    }

    public void onEvent(int event, Bundle bundle) {
        Log.d("AdPlayer", "ad " + element.getShortPath() + " event " + event + (bundle == null ? "" : " " + bundle));
    }
}
