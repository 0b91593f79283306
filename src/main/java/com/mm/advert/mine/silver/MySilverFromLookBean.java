/*
 * Serializable row of a look-reward record, with the same fields as the fans bean except that
 * Integral is a whole number (long).
 */
package com.mm.advert.mine.silver;

import com.mz.platform.base.BaseBean;

/**
 * 我的银币收益（围观收益）
 */
public class MySilverFromLookBean extends BaseBean {
	private static final long serialVersionUID = 6497256054361474424L;
	public String PictureUrl;
	public String Name;
	public int CampaignLevel;
	public String RecordTime;
	public int VipLevel;
	// 奖励银币
	public long Integral;
}
