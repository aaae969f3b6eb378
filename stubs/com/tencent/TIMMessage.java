// Stand-in for com.tencent.TIMMessage of the unserved Tencent IM SDK (in-process replacement, see TIMManager).
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elements = new ArrayList<TIMElem>();
    private String sender;
    private TIMConversation conversation;

    /** 0 when added. */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elements.add(elem);
        return 0;
    }

    public long getElementCount() {
        return elements.size();
    }

    public TIMElem getElement(int i) {
        return elements.get(i);
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getSender() {
        return sender;
    }

    /** The conversation a received message came in, null on a message not sent. */
    public TIMConversation getConversation() {
        return conversation;
    }

    /** The copy a receiver gets: the same elements, the sender's identifier as sender, the conversation it came in. */
    TIMMessage copyFrom(String identifier, TIMConversation conversation) {
        TIMMessage copy = new TIMMessage();
        copy.elements.addAll(elements);
        copy.sender = identifier;
        copy.conversation = conversation;
        return copy;
    }

    @Override
    public String toString() {
        return "TIMMessage{sender=" + sender + ", elements=" + elements.size() + "}";
    }
}
