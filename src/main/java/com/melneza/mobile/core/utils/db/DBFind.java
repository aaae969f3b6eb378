/*
 * ORMLite row for table tb_find, keyed by grade so each grade holds at most one row; every other
 * column, lists included, is stored as a plain string, and toString delegates to BeanUtil.
 */
package com.melneza.mobile.core.utils.db;

import com.melneza.mobile.common.utils.BeanUtil;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "tb_find")
public class DBFind implements Serializable {

	public String toString() {
		return BeanUtil.getString(this);
	}

	private static final long serialVersionUID = 7763579513047602619L;

	@DatabaseField(id = true)
	public String grade;

	@DatabaseField
	public String page;

	@DatabaseField
	public String totalNum;

	@DatabaseField
	public String newsList;

	@DatabaseField
	public String heatList;

	@DatabaseField
	public String specialList;

	@DatabaseField
	public String tagId;

}
