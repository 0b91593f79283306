/*
 * One validity option: the text shown to the user and its length in hours.
 */
package com.mm.advert.mine.blesspacket;

import com.mz.platform.base.BaseBean;

/**
 * 赏金红包-赏金红包有效期
 */

public class BlessValidityPeriodBean extends BaseBean {

	private static final long serialVersionUID = 5669158179618639030L;

	public String TimeDesc;// 显示的时间描述
	public int PersonalRedbagTimes;// 时间，单位小时
}
