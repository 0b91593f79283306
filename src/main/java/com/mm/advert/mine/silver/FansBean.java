package com.mm.advert.mine.silver;

import com.mz.platform.base.BaseBean;

/**
 * 
 * 我的银豆--粉丝
 * 
 */
public class FansBean extends BaseBean {

	/**
	 * 序列化id
	 */
	private static final long serialVersionUID = -8913999298369375983L;
	/** 来源名称 **/
	public String Name;
	/** 会员等级 **/
	public int VipLevel = 0;
	/** 推荐人身份等级 **/
	public int CampaignLevel = 0;
	/** 记录时间 **/
	public String RecordTime;
	/** 图标路径 **/
	public long PictureUrl = 0;
	/** 银溢数量 **/
	public long Integral = 0;

}
