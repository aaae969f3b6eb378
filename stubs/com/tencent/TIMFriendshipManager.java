// Stand-in for com.tencent.TIMFriendshipManager of the unserved Tencent IM SDK (in-process replacement, see TIMManager).
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager instance = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return instance;
    }

    public void setNickName(String nick, TIMCallBack cb) {
        TIMManager im = TIMManager.getInstance();
        if (im.loginId == null) {
            TIMManager.fail(cb, TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
        } else {
            im.nickNames.put(im.loginId, nick == null ? "" : nick);
            TIMManager.succeed(cb);
        }
    }

    /** Profiles of the asked identifiers that are known accounts (have logged in); others are left out. */
    public void getUsersProfile(List<String> ids, TIMValueCallBack<List<TIMUserProfile>> cb) {
        TIMManager im = TIMManager.getInstance();
        if (im.loginId == null) {
            TIMManager.fail(cb, TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<TIMUserProfile> profiles = new ArrayList<TIMUserProfile>();
        for (String id : ids) {
            if (im.nickNames.containsKey(id)) {
                profiles.add(new TIMUserProfile(id, im.nickNames.get(id)));
            }
        }
        TIMManager.succeed(cb, profiles);
    }
}
