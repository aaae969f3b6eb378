// Stand-in for com.tencent.TIMGroupEventListener of the unserved Tencent IM SDK (in-process replacement, see TIMManager).
package com.tencent;

public interface TIMGroupEventListener {
    /** A joined group's membership changed. */
    void onGroupTipsEvent(TIMGroupTipsElem elem);
}
