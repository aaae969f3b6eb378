/*
 * Serializable wrapper around one signature string, read through getUserSig; toString is built by
 * BeanUtil.getString.
 */
package com.melneza.mobile.model;

import com.melneza.mobile.common.utils.BeanUtil;

import java.io.Serializable;

/**
 * Signature for the Tencent IM login.
 */
public class UserSigInfo implements Serializable {

    private static final long serialVersionUID = 5475270654777870840L;

    private String userSig;

    public String getUserSig() {
        return userSig;
    }

    @Override
    public String toString() {
        return BeanUtil.getString(this);
    }
}
