/*
 * Holds one system-given record: the amount as gold (double) and integral (long), the month's gold
 * total for that type, the source name, picture URL, record time string and type.
 */
package com.mm.advert.mine.silver;

import com.mz.platform.base.BaseBean;

/**
 * 系统给赠的金币
 * 
 */
public class SystemGiveBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	/**
	 * 赠送的金币数量
	 */
	public double GoldNumber;

	/**
	 * 赠送积分数量
	 */
	public long Integral;

	/**
	 * 赠送本月该类型金币数量合计
	 */
	public double MonthTotalGold;

	/**
	 * 赠送来源
	 */
	public String Name;

	/**
	 * 赠送图片地址
	 */
	public String PictureUrl;

	/**
	 * 赠送时间
	 */
	public String RecordTime;

	/**
	 * 类型
	 */
	public int Type;

}
