// Stand-in for com.lecloud.sdk.api.ad.request.AdCombineRequest of the unserved LeCloud ad SDK: asks the ad
// server to join ad clips and the video into one stream. There is no ad server, so it answers nothing (null).
package com.lecloud.sdk.api.ad.request;

import com.lecloud.sdk.http.request.HttpRequest;

public class AdCombineRequest extends HttpRequest {
    public void setMark(String mark) {
    }

    /** Clip URLs joined with '|'. */
    public void setUrls(String urls) {
    }

    public void setDefaults() {
    }

    public void setVideoUrl(String videoUrl) {
    }

    @Override
    protected Object execute() {
        return null;
    }
}
