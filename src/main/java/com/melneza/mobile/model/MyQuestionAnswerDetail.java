/*
 * One editor reply to a user's question, with author details, text, like count, date, like status
 * and reply id. praiseStatus and praiseCount are strings, so toggling a like means rewriting both
 * as text.
 */
package com.melneza.mobile.model;

import com.melneza.mobile.common.utils.BeanUtil;

import java.io.Serializable;

/**
 * 我的答疑解惑回复实体类
 */
public class MyQuestionAnswerDetail implements Serializable {

    private static final long serialVersionUID = 3713961671147990629L;

    // 编辑guestId
    public String guestId;

    // 编辑名称
    public String author;

    // 编辑头像
    public String headImage;

    // 摘要
    public String summary;

    // 回复内容
    public String replyContent;

    // 点赞数
    public String praiseCount;

    // 回复时间
    public String replyDate;

    // 点赞状态 0:没有点赞，1：已点赞
    public String praiseStatus;

    // 回复id
    public String replyId;

    @Override
    public String toString() {
        return BeanUtil.getString(this);
    }
}
