/*
 * ORMLite row for table tb_information_top keyed by the string id; the item list and the start and
 * end dates are stored as strings, allTotal as a primitive float that is 0 until set.
 */
package com.melneza.mobile.core.utils.db;

import com.melneza.mobile.common.utils.BeanUtil;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "tb_information_top")
public class DBInformationTop implements Serializable {

	public String toString() {
		return BeanUtil.getString(this);
	}

	private static final long serialVersionUID = -7434494156333534486L;

	@DatabaseField(id = true)
	public String id;

	@DatabaseField
	public String InformationTopItemList;

	@DatabaseField
	public String startDate;

	@DatabaseField
	public String endDate;

	@DatabaseField
	public float allTotal;

}
