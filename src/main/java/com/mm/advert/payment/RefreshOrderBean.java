/*
 * Carries an order serial number along with two integer order status codes.
 */
package com.mm.advert.payment;

import com.mz.platform.base.BaseBean;

public class RefreshOrderBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	public String OrderSerialNo;
	public int InterfaceOrderStatus;
	public int OrderStatus;
}
