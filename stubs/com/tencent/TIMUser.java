// Stand-in for com.tencent.TIMUser of the unserved Tencent IM SDK (in-process replacement, see TIMManager).
package com.tencent;

public class TIMUser {
    String identifier;
    String appIdAt3rd;
    String accountType;

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setAppIdAt3rd(String appIdAt3rd) {
        this.appIdAt3rd = appIdAt3rd;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }
}
