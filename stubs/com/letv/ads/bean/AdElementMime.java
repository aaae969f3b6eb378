// Stand-in for com.letv.ads.bean.AdElementMime of the unserved LeTV ad SDK: one ad clip.
package com.letv.ads.bean;

import java.io.Serializable;

public class AdElementMime implements Serializable {
    public String mediaFileUrl;
    /** Play length, in the player's position unit. */
    public int duration;
    public String clickThrough;

    public String getClickThrough() {
        return clickThrough;
    }

    /** The clip's file name, for log lines. */
    public String getShortPath() {
        if (mediaFileUrl == null) {
            return "";
        }
        return mediaFileUrl.substring(mediaFileUrl.lastIndexOf('/') + 1);
    }
}
