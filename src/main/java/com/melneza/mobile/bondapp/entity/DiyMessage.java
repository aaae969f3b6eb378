package com.melneza.mobile.bondapp.entity;

/**
 * Custom live-room message, sent as Gson JSON in a Tencent IM custom element.
 * style 1 like, 10 chat notice, 11 live-name notice; code tells the event; action is 0.
 */
public class DiyMessage {

    private int style;

    private int code;

    private int action;

    private String text;

    public DiyMessage() {
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
