/*
 * One question in the user's list: time, content, id, reply count and a status code. The status
 * codes include -1, so callers should not assume the codes are non-negative.
 */
package com.melneza.mobile.model;

import com.melneza.mobile.common.utils.BeanUtil;

import java.io.Serializable;

/**
 * 答疑解惑实体类
 */
public class MyQuestionList implements Serializable {

    private static final long serialVersionUID = 1507108958909617236L;

    // 创建时间
    public String createTime;

    // 内容
    public String questionContent;

    // 提问ID
    public String questionId;

    // 回复数
    public String replyCount;

    // 新闻状态 0正常 1撤销申请,2撤销成功 3撤销失败 5:编辑故事， 6：编辑提问,-1编辑审核中
    public String status;

    @Override
    public String toString() {
        return BeanUtil.getString(this);
    }
}
