/*
 * One question in a list, with its content, id and reply count; QuestionThreeList.questionList
 * holds these, and replyCount is a string.
 */
package com.melneza.mobile.model;

import com.melneza.mobile.common.utils.BeanUtil;

import java.io.Serializable;

/**
 * 提问回复实体类
 */
public class QuestionThree implements Serializable {

    private static final long serialVersionUID = -6324502583972660533L;

    // 提问内容
    public String questionContent;

    // 提问ID
    public String questionId;

    // 回复数
    public String replyCount;

    @Override
    public String toString() {
        return BeanUtil.getString(this);
    }
}
