// Stand-in for com.tencent.TIMTextElem of the unserved Tencent IM SDK (in-process replacement, see TIMManager).
package com.tencent;

public class TIMTextElem extends TIMElem {
    private String text = "";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Text;
    }
}
