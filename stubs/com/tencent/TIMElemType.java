// Stand-in for com.tencent.TIMElemType of the unserved Tencent IM SDK (in-process replacement, see TIMManager).
package com.tencent;

public enum TIMElemType {
    Text, Custom, GroupTips
}
