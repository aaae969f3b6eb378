package com.melneza.mobile.model;

import com.melneza.mobile.common.utils.BeanUtil;

import java.io.Serializable;

/**
 * One row of the live-class chat.
 */
public class ChatEntity implements Serializable {

    private static final long serialVersionUID = 8842514861359412280L;

    private String senderName;

    /** the message text */
    private String context;

    /** 1 "name  text" with the name coloured, 2 a whole-line notice, 3 a whole-line live-name notice */
    private int type;

    public ChatEntity() {
        this.type = 1;
    }

    public ChatEntity(String senderName, String context, int type) {
        this.senderName = senderName;
        this.context = context;
        this.type = type;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return BeanUtil.getString(this);
    }
}
