/*
 * Plain data holder for an exchangeable product: its enterprise, picture, name, description, price
 * and silver per unit, exchange totals, per-person limits, and the customer's silver balance.
 */
package com.mm.advert.watch.store.productdetails;

import com.mz.platform.base.BaseBean;

public class SilverExchangeProductResultBean extends BaseBean {

	public int Id;
	public long EnterpriseId;
	public String EnterpriseName;
	public String EnterprisePhone;
	public String PictureUrl;
	public String Name;
	public String Describe;
	public double UnitPrice;
	public int ExchangeTotal;
	public int RemainExchangeTotal;
	public long UnitIntegral;
	public int ExchangeType;
	public int BindingCount;
	public int PerPersonNumber;
	public int PerPersonPerDayNumber;
	/** 用户的银元余额 */
	public int CustomerSilverBalance;
}
