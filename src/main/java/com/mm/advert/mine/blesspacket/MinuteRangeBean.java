/*
 * One minute option; the step-two picker uses Minute for the time and MinuteDesc to reselect it.
 */
package com.mm.advert.mine.blesspacket;

import com.mz.platform.base.BaseBean;

/**
 * 分钟
 */

public class MinuteRangeBean extends BaseBean {

	private static final long serialVersionUID = -9121549295222510519L;
	public String MinuteDesc;
	public int Minute;
	public String MinuteRanage;//hh:mm

}
