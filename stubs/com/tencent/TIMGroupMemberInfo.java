// Stand-in for com.tencent.TIMGroupMemberInfo of the unserved Tencent IM SDK (in-process replacement, see TIMManager).
package com.tencent;

public class TIMGroupMemberInfo {
    private final String user;
    private final long joinTime;

    TIMGroupMemberInfo(String user, long joinTime) {
        this.user = user;
        this.joinTime = joinTime;
    }

    public String getUser() {
        return user;
    }

    /** Seconds since the epoch. */
    public long getJoinTime() {
        return joinTime;
    }

    /** Everyone who joins by applying is an ordinary member. */
    public String getRole() {
        return "Normal";
    }
}
