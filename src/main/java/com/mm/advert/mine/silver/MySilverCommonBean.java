package com.mm.advert.mine.silver;

import com.mz.platform.base.BaseBean;

/**
 * 
 * 我的银币--完成信息得青铜果，看广告获得银币，流通奖励
 * 
 */
public class MySilverCommonBean extends BaseBean {

	/**
	 * 序列化id
	 */
	private static final long serialVersionUID = -8913999298369375983L;
	/** 来源名称 **/
	public String Name;
	/** 记录时间 **/
	public String RecordTime;
	/** 图标路径 **/
	public String PictureUrl;
	/** 银溢数量 **/
	public long Integral = 0;
	/** 类型 **/
	public int Type = 0;

}
