/*
 * Holds one circulation record row: name, time, icon path, silver amount in Integral, gold amount
 * in GoldNumber and a type code, with numbers defaulting to zero.
 */
package com.mm.advert.mine.silver;

import com.mz.platform.base.BaseBean;

/**
 * 我的---流通明细
 * 
 */
public class CirculationRecordBean extends BaseBean {
	private static final long serialVersionUID = 6403808307872520964L;
	/** 类型名称 **/
	public String Name;
	/** 记录时间 **/
	public String RecordTime;
	/** 图标路径 **/
	public String PictureUrl;
	/** 银币 **/
	public long Integral = 0;
	/** 金币数量 **/
	public double GoldNumber = 0;
	/** 类型 **/
	public int Type = 0;

}
