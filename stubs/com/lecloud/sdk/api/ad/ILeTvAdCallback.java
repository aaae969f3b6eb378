// Stand-in for the ad-event callback of the unserved LeCloud ad SDK: where an ad module (LeTvAdImpl) reports
// its results to the player.
package com.lecloud.sdk.api.ad;

import android.os.Bundle;

public interface ILeTvAdCallback {
    /** 7003 with int "status_code" 80000 = ads ready; "status_code" 80001 / "error_msg" "NO AD EXISTS" = no ad. */
    void onAdEvent(int type, Bundle info);
}
