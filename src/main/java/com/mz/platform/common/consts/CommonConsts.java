package com.mz.platform.common.consts;

/**
 * 公共常量
 */
public class CommonConsts {

	/** 兑换方式：邮寄（与商品 ExchangeType 2 = 仅邮寄 同值） */
	public static final int EXCHANGE_WAY_POST = 2;
	/** 兑换方式：现场兑换（与商品 ExchangeType 1 = 仅现场 同值） */
	public static final int EXCHANGE_WAY_SCENE = 1;
}
