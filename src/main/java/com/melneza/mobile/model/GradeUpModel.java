/*
 * Answers whether a grade upgrade can be requested. grade holds the eligible ids as one
 * comma-separated string, which callers must split.
 */
package com.melneza.mobile.model;

import com.melneza.mobile.common.utils.BeanUtil;

import java.io.Serializable;

/**
 * 升年级model
 */
public class GradeUpModel implements Serializable {

    private static final long serialVersionUID = 5575685147143727160L;
    public String flag; // 标志（是否有年级可以申请） 0:没有年级,1:有年级，点击跳转到升年级申请页面。

    public String grade;// 可申请的年级id 多个年级格式（94,95,96）

    @Override
    public String toString() {
        return BeanUtil.getString(this);
    }
}
