/*
 * Month result for the withdrawal record screen: Total feeds the top row and Details feeds the
 * list.
 */
package com.mm.advert.mine.money;

import java.util.List;

/**
 * 提现记录
 * 
 */
public class WithdrawCashRecordBean {

	public double Total;
	public List<WithdrawCashRecordDetailBean> Details;
}
