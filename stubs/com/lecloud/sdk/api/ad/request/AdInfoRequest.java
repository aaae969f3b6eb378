// Stand-in for com.lecloud.sdk.api.ad.request.AdInfoRequest of the unserved LeCloud ad SDK: asks for the ads to
// show before a video. There is no ad server, so it answers no ad (null).
package com.lecloud.sdk.api.ad.request;

import com.lecloud.sdk.api.ad.ILeTvAdContext;
import com.lecloud.sdk.http.request.HttpRequest;

public class AdInfoRequest extends HttpRequest {
    public interface OnErrorListener {
        /** content: the error type as an integer string. */
        void onError(String content);
    }

    public void setAdContext(ILeTvAdContext adContext) {
    }

    public void setOnErrorListener(OnErrorListener listener) {
    }

    @Override
    protected Object execute() {
        return null;
    }
}
