// Stand-in for com.umeng.socialize.ShareAction of the unserved Umeng share SDK: no QQ or WeChat app to hand
// the share to, so share() reports success for a share with a platform and something to share, else an error.
// The result is posted to the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private String text;
    private String title;
    private String targetUrl;
    private UMImage media;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public void share() {
        final UMShareListener l = listener;
        if (l == null) {
            return;
        }
        final boolean empty = TextUtils.isEmpty(text) && TextUtils.isEmpty(title) && TextUtils.isEmpty(targetUrl)
                && media == null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (platform == null) {
                    l.onError(null, new IllegalStateException("no platform to share to"));
                } else if (empty) {
                    l.onError(platform, new IllegalStateException("nothing to share"));
                } else {
                    l.onResult(platform);
                }
            }
        });
    }
}
