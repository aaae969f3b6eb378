/*
 * ORMLite row for table tb_information_detail, keyed by newsId so one detail row exists per news
 * item; every field, lists and counts included, is a string except addtime, and toString delegates
 * to BeanUtil.
 */
package com.melneza.mobile.core.utils.db;

import com.melneza.mobile.common.utils.BeanUtil;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "tb_information_detail")
public class DBInformationDetail implements Serializable {

	public String toString() {
		return BeanUtil.getString(this);
	}

	private static final long serialVersionUID = -6601437890213908933L;

	@DatabaseField
	public String newsSourceType;

	@DatabaseField
	public String source;

	@DatabaseField
	public String showType;

	/**
	 * replyCount and praiseTotal start as the string "0" rather than null, so code reading them
	 * before assignment gets a parseable number.
	 */
	@DatabaseField
	public String replyCount = "0";

	@DatabaseField
	public String praiseTotal = "0";

	@DatabaseField(id = true)
	public String newsId;

	@DatabaseField
	public String guestId;

	@DatabaseField
	public String headImage;

	@DatabaseField
	public String sourceUrl;

	@DatabaseField
	public String title;

	@DatabaseField
	public String signature;

	@DatabaseField
	public String releaseDate;

	@DatabaseField
	public String channelId;

	@DatabaseField
	public Long addtime;

	@DatabaseField
	public String imageList; // 看图

	@DatabaseField
	public String content; // 文字

	@DatabaseField
	public String author;

	@DatabaseField
	public String contentType;

	@DatabaseField
	public String isCache;

	@DatabaseField
	public String praiseflag;

	@DatabaseField
	public String forumList;

}
