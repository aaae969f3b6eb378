// Stand-in for com.tencent.TIMValueCallBack of the unserved Tencent IM SDK (in-process replacement, see TIMManager).
package com.tencent;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
