/*
 * Holds a direct-buy product: id, name, picture, unit price and market price.
 */
package com.mm.advert.watch.businessdetail;

import com.mz.platform.base.BaseBean;

public class DirectBuyProductsBean extends BaseBean {
    private static final long serialVersionUID = -7833200393414844869L;
    public double MarketPrice;
    public long Id;
    public double UnitPrice;
    public String PictureUrl;
    public String Name;

}
