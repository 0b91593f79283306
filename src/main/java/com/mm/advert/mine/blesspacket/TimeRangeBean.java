/*
 * One validity option: TimeDesc is shown in the picker, and Time is the hours added to get the end
 * time.
 */
package com.mm.advert.mine.blesspacket;

import com.mz.platform.base.BaseBean;

/**
 * 有效期
 */

public class TimeRangeBean extends BaseBean {

	private static final long serialVersionUID = 674677766854554076L;
	public String TimeDesc;// 显示的时间描述
	public int Time;// 时间，单位小时
	public int ValidPeriod;// 类型
}
