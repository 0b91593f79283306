/*
 * Holds goods-order counts per state (pending payment, delivery, receipt, in exchange, closed) as
 * public int fields, each zero until set.
 */
package com.mm.advert.mine;

import com.mz.platform.base.BaseBean;

/**
 * 我的商品订单统计信息
 *
 */
public class MyMailOrderCountBean extends BaseBean {

	private static final long serialVersionUID = 7240009795646299983L;

	/**
	 * 待付款订单数量
	 */
	public int PendingPayCount;

	/**
	 * 待发货订单数量
	 */
	public int PendingDeliverCount;

	/**
	 * 待收货订单数量
	 */
	public int PendingReceiveCount;

	/**
	 * 换货中的订单数量
	 */
	public int ReturningCount;

	/**
	 * 已关闭订单数量
	 */
	public int TransCloseCount;

}
