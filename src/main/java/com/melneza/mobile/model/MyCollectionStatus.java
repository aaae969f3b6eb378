/*
 * The reply to a collect or uncollect call. flag is a string, so callers must compare it with "0"
 * and "1" as text, not as numbers.
 */
package com.melneza.mobile.model;

import com.melneza.mobile.common.utils.BeanUtil;

import java.io.Serializable;

/**
 * 收藏或取消收藏
 */
public class MyCollectionStatus implements Serializable {

    private static final long serialVersionUID = -824543538697436782L;

    public String flag;// 0 收藏取消成功 1收藏成功

    @Override
    public String toString() {
        return BeanUtil.getString(this);
    }
}
