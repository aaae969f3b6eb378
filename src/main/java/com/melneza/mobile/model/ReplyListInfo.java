/*
 * Serializable holder for a page of replies with its max ID, reply count and next start page;
 * toString delegates to BeanUtil.getString.
 */
package com.melneza.mobile.model;

import com.melneza.mobile.common.utils.BeanUtil;

import java.io.Serializable;
import java.util.List;

public class ReplyListInfo implements Serializable {

	private static final long serialVersionUID = 5817715332783704733L;
	public String maxId;
	public String replyCount;
	public String nextStartPage;
	public List<ReplyInfo> replyList;

	@Override
	public String toString() {
		return BeanUtil.getString(this);
	}
}
