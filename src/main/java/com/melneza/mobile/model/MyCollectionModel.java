/*
 * A saved article in the user's collection: title, collector name, time, and its images as
 * ImageListEntity items, each null until assigned.
 */
package com.melneza.mobile.model;

import com.melneza.mobile.common.utils.BeanUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 我的收藏实体类
 */
public class MyCollectionModel implements Serializable {

    private static final long serialVersionUID = 1870904519569934353L;

    // 文章标题
    public String title;

    // 收藏人名称
    public String name;

    // 时间
    public String time;

    // 收藏文章图片
    public List<ImageListEntity> list;

    @Override
    public String toString() {
        return BeanUtil.getString(this);
    }
}
