/*
 * A list of QuestionThree entries plus the button status string. questionList is null until
 * assigned, so check it before iterating.
 */
package com.melneza.mobile.model;

import com.melneza.mobile.common.utils.BeanUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 提问列表
 */
public class QuestionThreeList implements Serializable {

    private static final long serialVersionUID = -6631314858238492655L;

    // 按钮状态 0不显示、1显示
    public String btnStatus;

    // 提问列表
    public List<QuestionThree> questionList;

    @Override
    public String toString() {
        return BeanUtil.getString(this);
    }
}
