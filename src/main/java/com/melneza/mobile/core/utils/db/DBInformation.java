/*
 * ORMLite row for table tb_information, keyed by uid, holding one feed item's fields mostly as
 * strings; compareTo orders instances by addtime, so sorting puts smaller timestamps first.
 */
package com.melneza.mobile.core.utils.db;

import com.melneza.mobile.common.utils.BeanUtil;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 查询出来的动态表
 */
@DatabaseTable(tableName = "tb_information")
public class DBInformation implements Serializable, Comparable<DBInformation> {

	public String toString() {
		return BeanUtil.getString(this);
	}

	private static final long serialVersionUID = -1140247901043485865L;

	@DatabaseField(id = true)
	public String uid;

	@DatabaseField
	public String newsSourceType;

	@DatabaseField
	public String author;

	@DatabaseField
	public String title;

	@DatabaseField
	public String showType;

	@DatabaseField
	public String forumIsbest;

	@DatabaseField
	public String newsType;

	@DatabaseField
	public String forumPraise;

	@DatabaseField
	public String newsTagContent;

	@DatabaseField
	public String replyCount;

	@DatabaseField
	public String guestId;

	@DatabaseField
	public String channelId;

	@DatabaseField
	public Long addtime;

	@DatabaseField
	public String releaseDate;

	/**
	 * Starts false on every new instance, including ones built by either constructor.
	 */
	@DatabaseField
	public Boolean hasRead = false;

	@DatabaseField
	public String imageList; // 看图

	@DatabaseField
	public String newsId;

	public DBInformation() {

	}

	/**
	 * Sets only newsId; uid, the primary key of this table, stays null.
	 */
	public DBInformation(String newsId) {
		this.newsId = newsId;
	}

	@Override
	public int compareTo(DBInformation another) {
		// Both addtime values are unboxed here, so a null addtime on either side throws
		// NullPointerException; e.g. 5 against 3 returns 1, 3 against 5 returns -1, equal times
		// return 0.
		if (this.addtime > another.addtime) {
			return 1;
		}
		if (this.addtime < another.addtime) {
			return -1;
		}
		return 0;
	}

}
