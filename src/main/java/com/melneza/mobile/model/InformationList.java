/*
 * Wraps one list of Information items; the list is null until assigned because no constructor
 * creates it.
 */
package com.melneza.mobile.model;

import com.melneza.mobile.common.utils.BeanUtil;

import java.io.Serializable;
import java.util.List;

public class InformationList implements Serializable{
	private static final long serialVersionUID = -1242815384014516591L;
	public List<Information> list;
	
	@Override
	public String toString() {
		return BeanUtil.getString(this);
	}
}
