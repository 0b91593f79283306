/*
 * Plain data holder for the result of a silver exchange: the item, its price and integral,
 * per-person limits, totals and remaining stock, and the customer's silver balance.
 */
package com.mm.advert.watch.store.productdetails;

import com.mz.platform.base.BaseBean;

public class SilverExchangeResultBean extends BaseBean{
    public int BindingCount;
    public int CustomerSilverBalance;
    public String Describe;
    public long EnterpriseId;
    public String EnterpriseName;
    public String EnterprisePhone;
    public int ExchangeTotal;
    public int ExchangeType ;
    public int Id;
    public String Name;
    public int PerPersonNumber ;
    public int PerPersonPerDayNumber ;
    public String PictureUrl ;
    public int RemainExchangeTotal;
    public long UnitIntegral;
    public double UnitPrice;
}
