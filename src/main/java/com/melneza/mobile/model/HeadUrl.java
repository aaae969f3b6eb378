/*
 * A response that wraps the uploaded avatar's URL inside a nested data object.
 */
package com.melneza.mobile.model;

import com.melneza.mobile.common.utils.BeanUtil;

import java.io.Serializable;

/**
 * 上传头像地址
 */
public class HeadUrl implements Serializable {

    @Override
    public String toString() {
        return BeanUtil.getString(this);
    }

    private static final long serialVersionUID = -5726000020620967944L;
    public data data;
    /**
     * This is a non-static inner class, so each data instance belongs to an enclosing HeadUrl; the
     * field and the type share the name data.
     */
    public class data implements Serializable {
        public String url;//头像图片的地址
    }
}
