/*
 * Data holder with a draw time string plus lottery and ticket codes as longs.
 */
package com.mm.advert.payment;

import com.mz.platform.base.BaseBean;

public class PayLotteryBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	public String DrawTime;

	public long LotteryCode;

	public long TicketCode;
}
