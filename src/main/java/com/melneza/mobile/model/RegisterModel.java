/*
 * Holds the single ticket string returned after a successful registration.
 */
package com.melneza.mobile.model;

import java.io.Serializable;

/**
 * 注册的关键ticket
 */
public class RegisterModel implements Serializable {

    private static final long serialVersionUID = -6179743409106240812L;

    // 返回的注册成功用户信息,需要存储在本地
    public String ticket;

}
