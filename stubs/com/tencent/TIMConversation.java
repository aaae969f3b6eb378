// Stand-in for com.tencent.TIMConversation of the unserved Tencent IM SDK (in-process replacement, see TIMManager).
package com.tencent;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /** Sends to the group: the message listeners get it (sender = the sender's identifier). */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        TIMManager im = TIMManager.getInstance();
        if (im.loginId == null) {
            TIMManager.fail(cb, TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
        } else if (!im.groupExists(peer)) {
            TIMManager.fail(cb, TIMManager.ERR_GROUP_NOT_FOUND, "group not found: " + peer);
        } else if (!im.isMember(peer)) {
            TIMManager.fail(cb, TIMManager.ERR_NOT_MEMBER, "not a member of " + peer);
        } else {
            TIMManager.succeed(cb, msg);
            im.deliver(msg.copyFrom(im.loginId, this));
        }
    }
}
