// Stand-in for com.lecloud.sdk.api.ad.ILeTvAd of the unserved LeCloud ad SDK: what the player asks of its ad
// module (the project's own LeTvAdImpl implements it).
package com.lecloud.sdk.api.ad;

import android.content.Context;
import android.os.Bundle;

public interface ILeTvAd {
    void init(Context context, Bundle params) throws Exception;

    void getAdData(Bundle bundle);

    void adTime(int curPosition);

    void clickAd();

    void onAdLoadError();

    void onAdPaused();

    void onAdPlayComplete();

    void onAdPlayProgress(int position);

    void onAdPlayStart();

    void onAdResumed();
}
