/*
 * Serializable row of a fans-reward record: picture link, name, campaign and VIP levels, record
 * time, and a fractional Integral reward.
 */
package com.mm.advert.mine.silver;

import com.mz.platform.base.BaseBean;

/**
 * 我的银币（来自粉丝）
 */
public class MySilverFromFansBean extends BaseBean {
	private static final long serialVersionUID = -9005822376054283869L;
	public String PictureUrl;
	public String Name;
	public int CampaignLevel;
	public String RecordTime;
	public int VipLevel;
	// 奖励银币
	public double Integral;
}
