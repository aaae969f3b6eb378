/*
 * Describes one exam activity: its identity, timing, a status code that drives the action button,
 * paper and resource links, and scores and rankings for each subject, all kept as strings.
 */
package com.melneza.mobile.model;

import com.melneza.mobile.common.utils.BeanUtil;

import java.io.Serializable;

/**
 * 考试相关的信息
 */
public class ExamInfo implements Serializable {

    private static final long serialVersionUID = 9103522135015549300L;
    // 活动ID
    public String activityId;
    // 考试名称
    public String activityName;
    // 考试描述
    public String activityDesc;
    // 开始时间
    public String startTime;
    // 结束时间
    public String endTime;
    // 状态。（领取按钮亮:0,领取按钮灰:1,前往考试:2,已交卷:3,考试结束:4）
    public String status;

    // 资源URL
    public String resourceUrl;

    // PaperId
    public String paperId;

    // 获取总数
    public String totalScore;

    /**
     * examTime and examTotalScore carry no comment. Like every field here they are strings, so any
     * arithmetic on them needs parsing first.
     */
    public String examTime;

    public String examTotalScore;

    // 剩余时间
    public String countdown;

    // 语文分数
    public String chineseScore;

    // 英语分数
    public String englishScore;

    // 数学分数
    public String mathScore;

    // 语文排名
    public String examChineseScore;

    // 英语排名
    public String examEnglishScore;

    // 数学排名
    public String examMathScore;

    @Override
    public String toString() {
        return BeanUtil.getString(this);
    }
}
