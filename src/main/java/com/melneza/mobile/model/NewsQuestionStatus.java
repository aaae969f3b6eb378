/*
 * The state of the apply-to-reply button on a question: whether it shows, and which user tier may
 * reply, both as string codes.
 */
package com.melneza.mobile.model;

import com.melneza.mobile.common.utils.BeanUtil;

import java.io.Serializable;

/**
 * 提问 - 申请回复按钮的状态
 */
public class NewsQuestionStatus implements Serializable {

    private static final long serialVersionUID = 7189494363673407477L;

    // 按钮状态0不显示、1显示
    public String btnStatus;

    // 回复规则0普通用户、1vip、2超级VIP
    public String replyStatus;

    @Override
    public String toString() {
        return BeanUtil.getString(this);
    }
}
