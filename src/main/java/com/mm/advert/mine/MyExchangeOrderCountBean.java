/*
 * Holds exchange-order counts per state (pending payment, exchanged, pending exchange, cancelled)
 * as public int fields, each zero until set.
 */
package com.mm.advert.mine;

import com.mz.platform.base.BaseBean;

/**
 * 兑换赠品订单统计信息
 *
 */
public class MyExchangeOrderCountBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    /**
     * 待付款订单数量
     */
    public int PendingPayCount;

    /**
     * 已兑换订单数量
     */
    public int ExchangeSucceedCount;

    /**
     * 兑换待处理订单数量
     */
    public int PendingExchangeCount;

    /**
     * 兑换取消订单数量
     */
    public int ExchangeCancelledCount;
}
