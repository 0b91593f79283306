/*
 * Holds a UnionPay message: a response code and description plus merchant id, order id and order
 * time, all as strings.
 */
package com.mm.advert.payment;

import com.mz.platform.base.BaseBean;

/**
 * 银联支付消息
 *
 */
public class BeanUnionpayMsg extends BaseBean {

	private static final long serialVersionUID = -5564217681980087163L;
	
	public String respCode;
	public String respDesc;
	
	public String merchantId;
	public String merchantOrderId;
	public String merchantOrderTime;
}
