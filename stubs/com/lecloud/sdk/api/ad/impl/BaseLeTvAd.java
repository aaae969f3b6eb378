// Stand-in for com.lecloud.sdk.api.ad.impl.BaseLeTvAd of the unserved LeCloud ad SDK: the base of the
// project's own LeTvAdImpl, holding the player's callback.
package com.lecloud.sdk.api.ad.impl;

import com.lecloud.sdk.api.ad.ILeTvAdCallback;
import com.lecloud.sdk.api.ad.ILeTvAdContext;

public abstract class BaseLeTvAd {
    protected ILeTvAdCallback adCallback;
    /** Set by init() once the ad assets are found. */
    protected boolean assetsReady;

    protected BaseLeTvAd(ILeTvAdContext adContext) {
    }

    public void setAdCallback(ILeTvAdCallback adCallback) {
        this.adCallback = adCallback;
    }
}
