/*
 * ORMLite row for table tb_info_channel: grade is the primary key, so each grade maps to at most
 * one stored dbInfoChannels string; toString delegates to BeanUtil.
 */
package com.melneza.mobile.core.utils.db;

import com.melneza.mobile.common.utils.BeanUtil;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "tb_info_channel")
public class DBInfoChannel implements Serializable {

	public String toString() {
		return BeanUtil.getString(this);
	}

	private static final long serialVersionUID = -4274645467029970174L;

	@DatabaseField(id = true)
	public String grade;

	@DatabaseField
	public String dbInfoChannels;

}
