package com.melneza.mobile.model;

import com.melneza.mobile.common.utils.BeanUtil;

import java.io.Serializable;

public class CourseEntity implements Serializable {
    /**
     * Flags such as leaveFlag and reportFlag are strings "0" or "1", so test them with equals, not
     * numeric comparison. Every field here is text.
     */
    private static final long serialVersionUID = -84883447395853354L;
    public String xkTime;//xk id
    public String skTime;//上课
    public String className;//上课名称
    public String classStatus;//课程状态
    public String studentStatus;//学生状态 签到/请假
    public String kaoqin;//考勤
    public String subjectName;//学科
    public String teacherName;//老师
    public String teacherEipId;//老师ID
    public String outTeacherName;//外教名称
    public String belongSchoolName;//所属校区
    public String timeInterval;//时间段
    public String classId;//课程ID
    public String classLevel;//课程等级名
    public String classLevelNumber;//课程等级数
    public String classroomId;//班级id
    /**上课时间**/
    public String startTime;
    /**leaveFlag,0不能请假，1代表可以请假**/
    public String leaveFlag;
    /**reportFlag,0不能查看课程报告，1代表可以查看课程报告**/
    public String reportFlag;
    /**课程报告查看地址**/
    public String reportStudyHtml5Url;
    /**教师联系电话**/
    public String teacherPhone;
    /**课程评分状态0未评分1已评分**/
    public String status;
    /**日期**/
    public String date;
    /**班级**/
    public String classTime;

    @Override
    public String toString() {
        return BeanUtil.getString(this);
    }
}
