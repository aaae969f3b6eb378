/*
 * Tells through flag whether a question reply may be requested. praiseCount is a string that holds
 * a notice about high question volume rather than a number.
 */
package com.melneza.mobile.model;

import com.melneza.mobile.common.utils.BeanUtil;

import java.io.Serializable;

/**
 * 提问答疑回复
 */
public class QuestionReply implements Serializable {

    private static final long serialVersionUID = -8655362141569633865L;

    // 标志（是否可以申请提问答疑） 0:没有可申请的提问,1:可显示申请回复按钮，点击跳转到申请回复页面。
    public String flag;

    // 用户端提问数据过高的提示。
    public String praiseCount;

    @Override
    public String toString() {
        return BeanUtil.getString(this);
    }
}
