// Stand-in for com.tencent.TIMGroupTipsElem of the unserved Tencent IM SDK (in-process replacement, see TIMManager).
package com.tencent;

/** Handed to the group event listener when a group's membership changes. */
public class TIMGroupTipsElem extends TIMElem {
    private final long memberNum;

    TIMGroupTipsElem(long memberNum) {
        this.memberNum = memberNum;
    }

    public long getMemberNum() {
        return memberNum;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.GroupTips;
    }
}
