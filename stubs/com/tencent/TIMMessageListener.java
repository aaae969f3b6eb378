// Stand-in for com.tencent.TIMMessageListener of the unserved Tencent IM SDK (in-process replacement, see TIMManager).
package com.tencent;

import java.util.List;

public interface TIMMessageListener {
    /** Messages sent to a group this process joined; the return value ("consumed") is not used. */
    boolean onNewMessages(List<TIMMessage> msgs);
}
