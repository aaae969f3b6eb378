// Stand-in for com.tencent.TIMElem of the unserved Tencent IM SDK (in-process replacement, see TIMManager).
package com.tencent;

/** One element of a message; callers cast on getType(). */
public abstract class TIMElem {
    public abstract TIMElemType getType();
}
