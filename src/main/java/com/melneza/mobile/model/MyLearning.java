/*
 * A learning summary: the CourseEntity list, the remaining, absent and attended lesson counts, and
 * a flag that chooses the class-lesson button text. The counts are strings, so adding them needs
 * parsing.
 */
package com.melneza.mobile.model;

import com.melneza.mobile.common.utils.BeanUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 我的学习
 */
public class MyLearning implements Serializable {

    private static final long serialVersionUID = 5797927228726847658L;
    /**
     * list
     */
    public List<CourseEntity> list;
    /**
     * 剩余课时
     */
    public String synum;
    /**
     * 缺勤课时
     */
    public String qxnum;
    /**
     * 出勤课时
     */
    public String cxnum;
    /**
     * ptflag
     * ptFlag,1代表在购买班课，班课按钮显示“申请奖学金”
     * ptFlag,0代表没有购买班课，班课按钮显示“班课课程”
     */
    public String ptFlag;

    @Override
    public String toString() {
        return BeanUtil.getString(this);
    }
}
