/*
 * Holds the front and rear image addresses of an identity card as two strings.
 */
package com.melneza.mobile.model;

import java.io.Serializable;

/**
 * 我的身份证图片
 */
public class MySSNUrl implements Serializable {

    private static final long serialVersionUID = 2008616894142858514L;
    /**
     * front
     */
    public String front;
    /**
     * rear
     */
    public String rear;

}
