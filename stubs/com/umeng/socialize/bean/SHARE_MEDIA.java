// Stand-in for com.umeng.socialize.bean.SHARE_MEDIA of the unserved Umeng share SDK.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
