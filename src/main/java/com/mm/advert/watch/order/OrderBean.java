/*
 * Data holder for one order: its type, status and comment status, shop and payment codes, postage,
 * its products, and the cash, silver and gift amounts.
 */
package com.mm.advert.watch.order;

import com.mz.platform.base.BaseBean;

import java.util.List;

public class OrderBean extends BaseBean {
    private static final long serialVersionUID = 4943154410040938283L;
    public int OrderType;
    // 订单号
    public long OrderCode;
    public String ShopName;
    public int Status;
    public int CommentStatus;
    public long PayCode;
    public long ShopId;
    public int PostageFlag;
    public double Postage;
    /**
     * 商品信息
     */
    public List<ProductBean> Products;

    public double CashAmount;
    public double SilverAmount;
    public double GiftBarter;

}
