// Stand-in for com.tencent.TIMGroupManager of the unserved Tencent IM SDK (in-process replacement, see TIMManager).
package com.tencent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Joins, leaves and lists groups against TIMManager's shared state. Each call checks login and
 * group existence, then changes or reads the member map and posts its callback; a join also posts
 * a membership tip with the new member count.
 */
public class TIMGroupManager {
    private static final TIMGroupManager instance = new TIMGroupManager();

    public static TIMGroupManager getInstance() {
        return instance;
    }

    /** Joins an existing group as the logged-in user; the group's event listener then hears of it. */
    public void applyJoinGroup(String groupId, String reason, TIMCallBack cb) {
        TIMManager im = TIMManager.getInstance();
        if (im.loginId == null) {
            TIMManager.fail(cb, TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
        } else if (!im.groupExists(groupId)) {
            TIMManager.fail(cb, TIMManager.ERR_GROUP_NOT_FOUND, "group not found: " + groupId);
        } else {
            if (!im.groups.containsKey(groupId)) {
                im.groups.put(groupId, new LinkedHashMap<String, Long>());
            }
            im.groups.get(groupId).put(im.loginId, System.currentTimeMillis() / 1000);
            TIMManager.succeed(cb);
            im.groupTips(groupId);
        }
    }

    public void quitGroup(String groupId, TIMCallBack cb) {
        TIMManager im = TIMManager.getInstance();
        if (im.loginId == null) {
            TIMManager.fail(cb, TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
        } else if (!im.groupExists(groupId)) {
            TIMManager.fail(cb, TIMManager.ERR_GROUP_NOT_FOUND, "group not found: " + groupId);
        } else if (!im.isMember(groupId)) {
            TIMManager.fail(cb, TIMManager.ERR_NOT_MEMBER, "not a member of " + groupId);
        } else {
            im.groups.get(groupId).remove(im.loginId);
            TIMManager.succeed(cb);
        }
    }

    public void getGroupMembers(String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> cb) {
        TIMManager im = TIMManager.getInstance();
        if (im.loginId == null) {
            TIMManager.fail(cb, TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
        } else if (!im.groupExists(groupId)) {
            TIMManager.fail(cb, TIMManager.ERR_GROUP_NOT_FOUND, "group not found: " + groupId);
        } else {
            List<TIMGroupMemberInfo> members = new ArrayList<TIMGroupMemberInfo>();
            if (im.groups.containsKey(groupId)) {
                for (Map.Entry<String, Long> e : im.groups.get(groupId).entrySet()) {
                    members.add(new TIMGroupMemberInfo(e.getKey(), e.getValue()));
                }
            }
            TIMManager.succeed(cb, members);
        }
    }
}
