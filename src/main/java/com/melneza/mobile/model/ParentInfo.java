/*
 * A parent's profile with contact details, avatar, biography, and the child's school and class,
 * built either empty or with most fields at once.
 */
package com.melneza.mobile.model;

import java.io.Serializable;

/**
 * 家长信息
 */
public class ParentInfo implements Serializable {

    private static final long serialVersionUID = -7660276465141941272L;
    public String mobilePhone;// 手机号/用户账号
    public String userName;// 用户账号
    public String realName;// 姓名/昵称 吧啦吧啦的，默认显示用户的昵称
    public String sex;// 性别 1,0
    public String cardID;// 生日 2016-10-26
    public String headUrl;// 用户头像URL
    public String email;// 邮箱
    public String homeAddress;// 家庭住址
    public String signature; // 个性签名（第一行）
    public String introduction;// 个人简介

    /**
     * 孩子所在学校
     */
    public String childSchool;
    /**
     * 进了哪个班级
     */
    public String childGrade;

    /**
     * Leaves every field null for later assignment.
     */
    public ParentInfo() {
        super();
    }

    /**
     * Fills every field except mobilePhone, which stays null. Arguments run from userName to
     * childGrade in declaration order, so swapping two neighbouring strings still compiles without
     * any warning.
     */
    public ParentInfo(String userName, String realName, String sex, String cardID, String headUrl, String email,
            String homeAddress, String signature, String introduction, String childSchool, String childGrade) {
        super();
        this.userName = userName;
        this.realName = realName;
        this.sex = sex;
        this.cardID = cardID;
        this.headUrl = headUrl;
        this.email = email;
        this.homeAddress = homeAddress;
        this.signature = signature;
        this.introduction = introduction;
        this.childSchool = childSchool;
        this.childGrade = childGrade;
    }

}
