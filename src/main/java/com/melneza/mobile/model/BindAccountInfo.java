/*
 * Profile data sent when binding a new account: contact details, avatar, biography, role, user
 * ids, and the qqOpenID and wxOPenID values.
 */
package com.melneza.mobile.model;

import com.melneza.mobile.common.utils.BeanUtil;

import java.io.Serializable;

/**
 *
 * 个人资料绑定新账号信息
 *
 */
public class BindAccountInfo implements Serializable {

    private static final long serialVersionUID = -1885714198099950482L;
    // 生日
    public String cardID;
    // email
    public String email;
    // 用户头像URL
    public String headUrl;
    // 家庭住址
    public String homeAddress;
    // 个人简介
    public String introduction;
    // 手机号
    public String mobilePhone;
    // 真实姓名/昵称
    public String realName;
    // 角色name 传递为空
    public String role;
    // 性别
    public String sex;
    // 个性签名
    public String signature;
    // 用户id
    public String userID;
    // 用户账号
    public String userName;
    /**
     * qqOpenID and wxOPenID have no defaults and stay null until assigned, like every other field
     * here, because the class declares no constructor.
     */
    public String qqOpenID;
    public String wxOPenID;

    @Override
    public String toString() {
        return BeanUtil.getString(this);
    }

}
