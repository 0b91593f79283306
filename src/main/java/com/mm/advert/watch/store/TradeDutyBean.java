/*
 * Holds the C2C trade duty value, typed as Object.
 */
package com.mm.advert.watch.store;

import com.mz.platform.base.BaseBean;

public class TradeDutyBean extends BaseBean{
	private static final long serialVersionUID = 1L;
	public Object TradeDuty; //C2C交易责任
}
