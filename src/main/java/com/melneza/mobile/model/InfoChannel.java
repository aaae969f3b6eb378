/*
 * A news channel as an id and name pair, both strings, with its text form delegated to
 * BeanUtil.getString.
 */
package com.melneza.mobile.model;

import com.melneza.mobile.common.utils.BeanUtil;

import java.io.Serializable;

public class InfoChannel implements Serializable{
	private static final long serialVersionUID = -4918009820637323380L;
	public String id;
	public String name;
	
	@Override
	public String toString() {
		return BeanUtil.getString(this);
	}
}
