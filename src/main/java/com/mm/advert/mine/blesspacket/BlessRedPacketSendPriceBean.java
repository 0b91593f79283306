/*
 * Holds one sent blessing red packet record: its code, start time, payment method and its name,
 * amount paid, how many were opened and thrown, and the refund amount.
 */
package com.mm.advert.mine.blesspacket;

import com.mz.platform.base.BaseBean;

public class BlessRedPacketSendPriceBean extends BaseBean{

	private static final long serialVersionUID = 5525445968915549480L;
	/**
	 * 广告码
	 */
	public long ThrowCode;
	/**
	 * 发布时间(string)
	 */
	public String StartTime;
	/**
	 * 支付方式(int)
	 */
	public int PayType;
	/**
	 * 支付类型(String)
	 */
	public String TpName;
	/**
	 * 消耗金额
	 */
	public double PayAmount;
	/**
	 * 拆开个数(int)
	 */
	public int OpenCount;
	/**
	 * 发放个数(int)
	 */
	public int ThrowCount;
	/**
	 * 退款金额
	 */
	public double RefundAmount;
}
