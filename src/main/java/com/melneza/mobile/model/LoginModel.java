package com.melneza.mobile.model;

import java.io.Serializable;

/**
 * 用户登陆信息实体类
 * 
 */
public class LoginModel implements Serializable {

	/**
	 * Keep fixed; LoginModel is also serialized inside NextPraiseRequest.loginMode.
	 */
	private static final long serialVersionUID = 4339924800556727100L;

	public String ticket;// cookie 需要存储在自己本地的

	public String mobilePhone;// 手机号 /// 用户账号
	public String realName;// 真实姓名/昵称
	public String sex;// 性别
	public String cardID;// 生日
	public String headUrl;// 用户头像URL
	public String email;// email
	public String homeAddress; // 家庭住址
	public String signature;// 个性签名
	public String introduction;// 个人简介
	public String role;// 角色name 传递为空

	public String userID;// 用户id
	public String userName;// 用户账号
	/**
	 * A string, not a boolean; compare it with "0" or "1" using equals.
	 */
	public String firstUsed;// 是否为首次登录。0：否；1:是。（客户端首次发现将会更新这个值）
	
}
