/*
 * A hot-word tag that pairs its id with display text; FindModel.heatList holds these.
 */
package com.melneza.mobile.model;

import com.melneza.mobile.common.utils.BeanUtil;

import java.io.Serializable;

/**
 * 热词标签实体类
 */
public class HeatListModle implements Serializable {

    private static final long serialVersionUID = -653046757773467360L;
    public String tagId;// 热词标签ID
    public String tagValue;// 热词标签中文描述

    @Override
    public String toString() {
        return BeanUtil.getString(this);
    }
}
