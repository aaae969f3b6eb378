/*
 * One special-topic entry on the discover screen, holding a small image URL and its id;
 * FindModel.specialList holds these.
 */
package com.melneza.mobile.model;

import com.melneza.mobile.common.utils.BeanUtil;

import java.io.Serializable;

/**
 * 首次进入发现实体类实体类
 */
public class DissertationModle implements Serializable {

    private static final long serialVersionUID = 6359134798182583316L;
    // 小图片地址
    public String smallPicUrl;
    // 教育资讯ID
    public String specialId;

    @Override
    public String toString() {
        return BeanUtil.getString(this);
    }
}
