/*
 * Holds the detail of one city exchange order as parsed from the server. Its codes, Status and
 * CommentStatus steer the detail screen's buttons. It also carries the shop's location and contact
 * text, the cash and silver amounts, the gift value, and discount and product lists, of which the
 * screen uses only the first entry.
 */
package com.mm.advert.watch.order.city;

import com.mm.advert.watch.order.DiscountBean;
import com.mm.advert.watch.order.ProductBean;
import com.mz.platform.base.BaseBean;

import java.util.List;

public class CityExchangeDetailBean extends BaseBean {

    public long OrderCode;

    public long PayCode;

    public int OrderType;

    public int Status;

    /**
     * 离过期还有多久
     */
    public String RemainingTime;

    /**
     * 现金券兑换码
     */
    public long ExchangeCode;

    public int CommentStatus;

    public long ShopId;

    public double Lng;

    public double Lat;

    public String ShopAddress;

    public String ShopTel;

    public String ShopOpenDate;

    public String ShopOpenTime;

    public double CashAmount;

    public double SilverAmount;

    public String ShopName;

    public double GiftBarter;

    public List<DiscountBean> DiscountList;

    public List<ProductBean> Products;
}
