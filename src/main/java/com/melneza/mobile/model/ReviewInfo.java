/*
 * Serializable record of a lesson's name, creation time and video file URL, all kept as strings
 * with getters and no setters; toString comes from BeanUtil.getString.
 */
package com.melneza.mobile.model;

import com.melneza.mobile.common.utils.BeanUtil;

import java.io.Serializable;

/**
 * A recorded lesson.
 */
public class ReviewInfo implements Serializable {

    private static final long serialVersionUID = 968196408185819179L;

    private String name;

    private String createTime;

    private String videoFileUrl;

    public String getName() {
        return name;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getVideoFileUrl() {
        return videoFileUrl;
    }

    @Override
    public String toString() {
        return BeanUtil.getString(this);
    }
}
