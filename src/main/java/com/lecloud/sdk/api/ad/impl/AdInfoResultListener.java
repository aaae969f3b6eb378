/*
 * Receives the ad-info request result and passes its ad list to the owning LeTvAdImpl for
 * combining; a null result, a result that is not an AdInfo, or an empty list is reported as error
 * 7000 through that impl.
 */
package com.lecloud.sdk.api.ad.impl;

import com.lecloud.sdk.http.request.HttpRequest;
import com.letv.ads.bean.AdElementMime;
import com.letv.ads.bean.AdInfo;

import java.util.ArrayList;

final class AdInfoResultListener implements HttpRequest.OnResultListener {
    AdInfoResultListener(LeTvAdImpl adImpl) {
        this.adImpl=adImpl;
    }


    @Override
    public final void OnRequestResult(HttpRequest httpRequest, Object obj) {
        if (obj != null && (obj instanceof AdInfo)) {
            ArrayList<AdElementMime> adElements = ((AdInfo) obj).adLists;
            if(adElements.size()>0){
                this.adImpl.combineAds(adElements);
            }else{
                this.adImpl.sendError(7000);
            }
        } else {
            this.adImpl.sendError(7000);
        }
    }
    private final LeTvAdImpl adImpl;
}
