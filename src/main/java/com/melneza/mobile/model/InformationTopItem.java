/*
 * A reading summary for one channel: the small-channel id, a float total, an array of big-channel
 * ids, the channel name, and its articles as InformationTopDetail entries.
 */
package com.melneza.mobile.model;

import com.melneza.mobile.common.utils.BeanUtil;

import java.io.Serializable;
import java.util.List;

public class InformationTopItem implements Serializable{
	private static final long serialVersionUID = -7008275858831898587L;
	public String fChannelId;//小频道id
	public float channelTotal;//各频道总阅读数
	public String[] tChannelId;//大频道id
	public String channelName;//频道名称
	public List<InformationTopDetail> newsList;
	
	@Override
	public String toString() {
		return BeanUtil.getString(this);
	}
}
