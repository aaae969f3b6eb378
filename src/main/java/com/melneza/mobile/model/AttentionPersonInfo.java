/*
 * Carries a followed person's avatar URL, self-introduction and phone-number account, and can be
 * serialized to pass between components.
 */
package com.melneza.mobile.model;

import com.melneza.mobile.common.utils.BeanUtil;

import java.io.Serializable;

public class AttentionPersonInfo implements Serializable {
	
	private static final long serialVersionUID = 6767246500017768353L;
	/**头像URL地址**/
	public String headimgUrl;
	/**关注人的个性介绍**/
	public String individualitySignature;
	/**手机号码**/
	public String userName;
	
	/**
	 * The text form is left to BeanUtil.getString.
	 */
	@Override
	public String toString() {
		return BeanUtil.getString(this);
	}

}
