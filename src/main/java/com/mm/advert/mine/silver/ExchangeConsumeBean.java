/*
 * Holds one silver consumption row: names at three levels, icon path, time, gold amount with
 * frozen-gold totals, silver amount and a type code, all numbers defaulting to zero.
 */
package com.mm.advert.mine.silver;

import com.mz.platform.base.BaseBean;

/**
 * 
 * 我的---银币---商品兑换
 */
public class ExchangeConsumeBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	/** 来源名称 **/
	public String Name;
	/** 一级类型名称 **/
	public String SuperName;
	/** 类别名称 **/
	public String TypeName;
	/** 图标路径 **/
	public String PictureUrl;
	/** 金币数量 **/
	public double GoldNumber = 0;
	/** 记录时间 **/
	public String RecordTime;
	/** 本期总冻金币 **/
	public double MonthFrozenGold = 0;
	/** 所有总冻金币 **/
	public double MonthTotalGold = 0;
	/** 银币 **/
	public long Integral = 0;
	/** 类型 **/
	public int Type = 0;

}
