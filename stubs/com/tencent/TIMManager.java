// Stand-in for com.tencent.TIMManager of the unserved Tencent IM SDK. Its server can't be had, so the IM
// runs in-process: who is logged in, nick names, group members and listeners live here for the life of the
// process. A group can be joined once it exists: the ids listed (comma-separated) in the system property
// "bondapp.im.groups" (groups the teacher side opened) and any group someone has joined since. A group message
// reaches the listeners of every client but the sender's own, with the group's conversation. Every callback
// is posted to the main thread, never called inline.
package com.tencent;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TIMManager {
    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_SIG = 70003;
    static final int ERR_NOT_MEMBER = 10007;
    static final int ERR_GROUP_NOT_FOUND = 10010;

    private static final TIMManager instance = new TIMManager();

    /** Identifier of the logged-in user, null when logged out. */
    String loginId;
    /** Nick name per identifier that ever logged in ("" until set). */
    final Map<String, String> nickNames = new HashMap<String, String>();
    /** Members (identifier to join time in seconds) per group joined in this process. */
    final Map<String, LinkedHashMap<String, Long>> groups = new HashMap<String, LinkedHashMap<String, Long>>();
    /** Message listeners, each with the identifier logged in when it was added (its client). */
    final Map<TIMMessageListener, String> messageListeners = new LinkedHashMap<TIMMessageListener, String>();
    TIMGroupEventListener groupEventListener;

    public static TIMManager getInstance() {
        return instance;
    }

    public void login(int sdkAppId, TIMUser user, String userSig, final TIMCallBack cb) {
        if (user == null || user.identifier == null || user.identifier.isEmpty()) {
            fail(cb, ERR_INVALID_PARAMETERS, "identifier is empty");
        } else if (userSig == null || userSig.isEmpty()) {
            fail(cb, ERR_INVALID_SIG, "userSig is empty");
        } else {
            loginId = user.identifier;
            if (!nickNames.containsKey(loginId)) {
                nickNames.put(loginId, "");
            }
            succeed(cb);
        }
    }

    public void logout(TIMCallBack cb) {
        loginId = null;
        succeed(cb);
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(type, peer);
    }

    public void addMessageListener(TIMMessageListener listener) {
        messageListeners.put(listener, loginId);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    public void setGroupEventListener(TIMGroupEventListener listener) {
        groupEventListener = listener;
    }

    boolean groupExists(String groupId) {
        if (groupId == null) {
            return false;
        }
        if (groups.containsKey(groupId)) {
            return true;
        }
        String opened = System.getProperty("bondapp.im.groups", "");
        return Arrays.asList(opened.split("\\s*,\\s*")).contains(groupId);
    }

    boolean isMember(String groupId) {
        return loginId != null && groups.containsKey(groupId) && groups.get(groupId).containsKey(loginId);
    }

    /** Hands a group message to every message listener but its sender's own, each call posted. */
    void deliver(final TIMMessage msg) {
        for (Map.Entry<TIMMessageListener, String> e : new LinkedHashMap<TIMMessageListener, String>(messageListeners).entrySet()) {
            if (msg.getSender().equals(e.getValue())) {
                continue;
            }
            final TIMMessageListener l = e.getKey();
            post(new Runnable() {
                @Override
                public void run() {
                    List<TIMMessage> list = new ArrayList<TIMMessage>();
                    list.add(msg);
                    l.onNewMessages(list);
                }
            });
        }
    }

    /** Tells the group event listener (the one set when the tip arrives) about a membership change. */
    void groupTips(final String groupId) {
        final long count = groups.get(groupId).size();
        post(new Runnable() {
            @Override
            public void run() {
                if (groupEventListener != null) {
                    groupEventListener.onGroupTipsEvent(new TIMGroupTipsElem(count));
                }
            }
        });
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static void succeed(final TIMCallBack cb) {
        post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess();
            }
        });
    }

    static void fail(final TIMCallBack cb, final int code, final String desc) {
        post(new Runnable() {
            @Override
            public void run() {
                cb.onError(code, desc);
            }
        });
    }

    static <T> void succeed(final TIMValueCallBack<T> cb, final T value) {
        post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess(value);
            }
        });
    }

    static void fail(final TIMValueCallBack<?> cb, final int code, final String desc) {
        post(new Runnable() {
            @Override
            public void run() {
                cb.onError(code, desc);
            }
        });
    }
}
