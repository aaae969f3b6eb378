/*
 * Serializable student record with name, integer grade and gender; toString delegates to
 * BeanUtil.getString.
 */
package com.melneza.mobile.model;

import com.melneza.mobile.common.utils.BeanUtil;

import java.io.Serializable;

public class StudentEntity implements Serializable {

	private static final long serialVersionUID = -5823433292755604395L;

	public String studentName;

	public int grade;

	public String gender;

	@Override
	public String toString() {
		return BeanUtil.getString(this);
	}
	
}
