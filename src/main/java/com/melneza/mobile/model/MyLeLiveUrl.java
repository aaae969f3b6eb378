/*
 * A live class entry with its URL, name, groupId and a string status code. All fields are public
 * strings and stay null until the response fills them.
 */
package com.melneza.mobile.model;

import com.melneza.mobile.common.utils.BeanUtil;

import java.io.Serializable;

/**
 * 我的LeLive
 */
public class MyLeLiveUrl implements Serializable {

    private static final long serialVersionUID = 2578965251615729558L;
    /**
     * 课程url
     */
    public String url;
    /**
     * 课程名称
     */
    public String livename;
    /**
     * groupId
     */
    public String groupId;
    /**
     * 状态。 0：即将开始 1：正在直播 2：回放课程
     */
    public String status;

    @Override
    public String toString() {
        return BeanUtil.getString(this);
    }
}
