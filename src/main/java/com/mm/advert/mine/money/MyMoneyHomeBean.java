package com.mm.advert.mine.money;

/**
 * Totals for the balance home screen. Only some are displayed; Balance and Cashed also feed the
 * withdraw screen.
 */
public class MyMoneyHomeBean {
	/** 已提现金额 */
	public double CashOut;
	/** 消费记录总金额 */
	public double ConsumedBuyProduct;
	/** 销售记录总收入 */
	public double SalesCash;
	// 个人抢红包总收入
	public double PersonalRedbagCash;
	// 粉丝支持
	public double DeservedFansReward;
	// 其他收入
	public double OtherIncomeCash;
	// 总余额
	public double Balance;
	// 是否可提现
	public boolean Cashed;
	// 红包广告总收入
	public double EarnedByAdvert;
	// 红包合作银行
	public double ConsumerBankReward;
	// 粉丝打折收入
	public double EarnedByFans;
	public double DirectMallReward;
	/** 抽奖中奖总金额 */
	public double EarnedByLottery;
	// 商户名称
	public String EnterpriseName;
	public String TrueName;
}
