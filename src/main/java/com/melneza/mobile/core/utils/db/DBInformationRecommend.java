/*
 * ORMLite row for table tb_information_recommend with the same feed-item fields as DBInformation
 * but no uid: newsId is the primary key here, so each news item is stored at most once. compareTo
 * orders by addtime, smaller first.
 */
package com.melneza.mobile.core.utils.db;

import com.melneza.mobile.common.utils.BeanUtil;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 查询出来的动态表
 */
@DatabaseTable(tableName = "tb_information_recommend")
public class DBInformationRecommend implements Serializable,
		Comparable<DBInformationRecommend> {

	public String toString() {
		return BeanUtil.getString(this);
	}

	private static final long serialVersionUID = -3011733488796685846L;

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

	@DatabaseField
	public Boolean hasRead = false;

	@DatabaseField
	public String imageList; // 看图

	@DatabaseField(id = true)
	public String newsId;

	public DBInformationRecommend() {

	}

	/**
	 * Sets only the primary key; all other columns stay null and hasRead stays false.
	 */
	public DBInformationRecommend(String newsId) {
		this.newsId = newsId;
	}

	@Override
	public int compareTo(DBInformationRecommend another) {
		// Unboxes both addtime values, so either being null throws NullPointerException; e.g. 7
		// against 7 gives 0, 8 against 7 gives 1.
		if (this.addtime > another.addtime) {
			return 1;
		}
		if (this.addtime < another.addtime) {
			return -1;
		}
		return 0;
	}

}
