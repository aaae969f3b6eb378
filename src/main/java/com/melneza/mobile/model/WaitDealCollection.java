/*
 * Serializable record of an operation type on a news ID by a named user; its constructor fills all
 * four public fields, and toString delegates to BeanUtil.getString.
 */
package com.melneza.mobile.model;

import com.melneza.mobile.common.utils.BeanUtil;

import java.io.Serializable;

public class WaitDealCollection implements Serializable {

	private static final long serialVersionUID = -998080928892795099L;

	public String operType;
	public String newsId;
	public String userId;
	public String userName;

	public WaitDealCollection(String operType, String newsId, String userId,
			String userName) {
		super();
		this.operType = operType;
		this.newsId = newsId;
		this.userId = userId;
		this.userName = userName;
	}

	@Override
	public String toString() {
		return BeanUtil.getString(this);
	}

}
