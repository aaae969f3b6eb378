/*
 * Serializable school record with ID, name and area ID; toString delegates to BeanUtil.getString.
 */
package com.melneza.mobile.model;

import com.melneza.mobile.common.utils.BeanUtil;

import java.io.Serializable;

public class SchoolEntity implements Serializable {

	private static final long serialVersionUID = 915712606752381477L;

	public String id;

	public String name;

	public String areaId;

	@Override
	public String toString() {
		return BeanUtil.getString(this);
	}
}
