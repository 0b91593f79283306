/*
 * Holds an exchangeable product with prices, picture, exchange count and two flags, IsPostFlag and
 * IsLocaleFlag.
 */
package com.mm.advert.watch.businessdetail;

import com.mz.platform.base.BaseBean;

public class GoldProductsBean extends BaseBean{
    private static final long serialVersionUID = -6700410483416373187L;
    public double MarketPrice;
    public long Id;
    public double UnitPrice;
    public String Name;
    public String PictureUrl;
    public int ExchangedCount;  //已经兑换次数
    public boolean IsPostFlag;
    public boolean IsLocaleFlag;
}
