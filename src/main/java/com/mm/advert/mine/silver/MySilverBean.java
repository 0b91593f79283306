package com.mm.advert.mine.silver;

import com.mz.platform.base.BaseBean;

/**
 * 我的---银币
 * 
 */
public class MySilverBean extends BaseBean {

	/**
	 * 序列化id
	 */
	public static final long serialVersionUID = -6109962010411851884L;
	/** 完成信息获得青铜果 **/
	public long ThankfulFruitIntegral = 0;
	/** 看广告获得银币 **/
	public long SeeAdvertIntegral = 0;
	/** 消费 **/
	public long ConsumptionIntegral = 0;
	/** 赠送的银币 **/
	public long GiftedToIntegral = 0;
	/** 获得的银币 **/
	public long GiftedFromIntegral = 0;
	/** 系统赠送银币 **/
	public long SystemPresentIntegral = 0;
	/** 当前银币余额 **/
	public double RemainingIntegral = 0;
	/** 企业银币 **/
	public long CompanyIntegral = 0;
	/** 爱心银币 **/
	public long LovingHeartIntegral = 0;

}
