// Stand-in for com.tencent.TIMCallBack of the unserved Tencent IM SDK (in-process replacement, see TIMManager).
package com.tencent;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
