/*
 * Reading totals for a chosen date range: the range bounds as strings, an overall float total, and
 * one InformationTopItem per channel.
 */
package com.melneza.mobile.model;

import com.melneza.mobile.common.utils.BeanUtil;

import java.io.Serializable;
import java.util.List;

public class InformationTop implements Serializable{
	private static final long serialVersionUID = -1287612535217848895L;
	public String startDate;//开始时间
	public String endDate;//结束时间
	public float allTotal;//自定义时间段内所以资讯总数
	public List<InformationTopItem> list;
	
	@Override
	public String toString() {
		return BeanUtil.getString(this);
	}
}
