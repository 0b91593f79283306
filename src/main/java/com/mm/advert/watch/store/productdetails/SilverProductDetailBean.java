/*
 * Data holder for a silver product's details. The promise fragment draws ExchangePromisePictures,
 * the text fragment draws Describe, and ProductExchangeAddress holds the places that the address
 * dialog lists.
 */
package com.mm.advert.watch.store.productdetails;

import com.mz.platform.base.BaseBean;
import com.mz.platform.common.consts.PictureBean;

import java.util.List;

public class SilverProductDetailBean extends BaseBean {
    /// 累计购买
    public int BuyNum;
    /// 当前用户余额
    public double CustomerCashBalance;
    /**
     * The silver balance is a whole-number long, unlike the cash balance, which is a double.
     */
    public long CustomerSilverBalance;
    /// 描述
    public String Describe;
    public EnterpriseInfoBean EnterpriseInfo;
    /// 兑换须知
    public List<PictureBean> ExchangePromisePictures;
    /// 兑换只数
    public int ExchangeableCount;
    /// 给多少人兑换过
    public int ExchangedCount;
    public double FirstPrice;
    /// 是否收藏单品
    public boolean IsCollect;
    public String Name;
    public long OrgCode;
    /// 每人可兑换只数(人)
    public int PerPersonNumber;
    /// 每人可兑换只数(天)
    public int PerPersonPerDayNumber;
    public double SecondPrice;
    /**
     * This is a separate list from ExchangePromisePictures, which the promise fragment shows.
     */
    public List<PictureBean> Pictures;
    public long ProductCode;
    /// 兑换方式
    public int ExchangeWays;
    public long UnitIntegral;
    public double Postage;
    /**
     * Each entry holds the name, location, phone, coordinates, days and time that the address
     * dialog shows.
     */
    public List<ExchangePlaceBean> ProductExchangeAddress ;
    public double UnitPrice;
    public int ExchangeType;
    public int ExchangeTotal;

    /// 剩余兑换总量
    public int RemainExchangeCount;

    /// 每人的限购数量
    public int TotalLimitCount;

    /// 每人每天的限购数量
    public int TodayLimitCount;

}
