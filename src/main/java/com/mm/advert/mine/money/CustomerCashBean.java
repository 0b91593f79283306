/*
 * Holds the cash reply: the balance text, the user and enterprise names, and the payout account
 * list that the withdraw screen reads.
 */
package com.mm.advert.mine.money;

import com.mz.platform.base.BaseBean;

import java.util.List;

public class CustomerCashBean extends BaseBean {
	
	private static final long serialVersionUID = 2573787232912145201L;

	/** 余额 */
	public String CashBalance;
	public String UserTrueName;
	public String EnterpriseName;
	
	public List<AlipayAccountBean> AccountList;
}
