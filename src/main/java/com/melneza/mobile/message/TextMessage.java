package com.melneza.mobile.message;

import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

/**
 * A Tencent IM text message: who sent it and its text.
 */
public class TextMessage {

    private TIMMessage message;

    public TextMessage(TIMMessage message) {
        this.message = message;
    }

    public String getSender() {
        return message.getSender() == null ? "" : message.getSender();
    }

    /**
     * @return the text of all the message's text elements
     */
    public String getSummary() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem elem = message.getElement(i);
            if (elem.getType() == TIMElemType.Text) {
                sb.append(((TIMTextElem) elem).getText());
            }
        }
        return sb.toString();
    }
}
