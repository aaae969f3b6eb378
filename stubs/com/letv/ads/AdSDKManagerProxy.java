// Stand-in for com.letv.ads.AdSDKManagerProxy of the unserved LeTV ad SDK: there is no ad plugin or server for
// the ad settings to reach, so they change nothing.
package com.letv.ads;

import android.content.Context;

import java.util.HashMap;

public class AdSDKManagerProxy {
    private static final AdSDKManagerProxy instance = new AdSDKManagerProxy();

    public static AdSDKManagerProxy getInstance(Context context) {
        return instance;
    }

    public void initAd(Context context, HashMap<String, String> params) {
    }

    public void setShowAd(boolean showAd) {
    }

    public void setIsVip(boolean isVip) {
    }
}
