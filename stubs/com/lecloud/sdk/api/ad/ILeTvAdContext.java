// Stand-in for com.lecloud.sdk.api.ad.ILeTvAdContext of the unserved LeCloud ad SDK: what the player tells its
// ad module.
package com.lecloud.sdk.api.ad;

import android.content.Context;

public interface ILeTvAdContext {
    Context getContext();

    /** The video the ads play before. */
    String getVideoUrl();
}
