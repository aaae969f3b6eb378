package com.melneza.mobile.common.entity;

/**
 * EventBus event between screens: type says what happened ("2" login, "12" logout ...), msg and
 * val carry its data.
 */
public class PushEvent {

    public String type;

    public String msg;

    public String val;

    public PushEvent(String type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    public PushEvent(String type, String msg, String val) {
        this.type = type;
        this.msg = msg;
        this.val = val;
    }
}
