/*
 * Amount and receiver count for the bless red packets one person has received.
 */
package com.mm.advert.mine.blesspacket;

import com.mz.platform.base.BaseBean;

/**
 * 赏金红包-个人收到的赏金金额与人数
 */

public class PersonalInfoBean extends BaseBean {

	private static final long serialVersionUID = 163062765597274136L;
	public double TotalAmount;// double 固定的金额
	public int ReceiverCount;// int 人数

}
