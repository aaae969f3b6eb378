// Stand-in for com.tencent.TIMConversationType of the unserved Tencent IM SDK (in-process replacement, see TIMManager).
package com.tencent;

public enum TIMConversationType {
    Group
}
