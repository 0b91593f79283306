/*
 * Carries one mail order's details: the order and pay codes, shop, receiver contact and address,
 * status, postage, the silver, cash and gift amounts, comment status and remaining pay time, plus
 * its product and discount lists.
 */
package com.mm.advert.watch.order.mail;

import com.mm.advert.watch.order.DiscountBean;
import com.mm.advert.watch.order.ProductBean;
import com.mz.platform.base.BaseBean;

import java.util.List;

public class MailOrderDetailBean extends BaseBean{
    public int PostageFlag;
    public double Postage;// 邮费
    public long PayCode;
    public long OrderCode; // 订单号
    public String ShopName; //店铺名
    public String ContactName; //  收货人
    public String ContactTel;
    public String Address;
    public int Status;
    public double SilverAmount;
    public double CashAmount;
    public double GiftBarter ;
    public int  CommentStatus;//  评论状态
    public String RemainingTime;//  剩余支付时间
    public List<ProductBean> Products; // 相关的产品列表
    public List<DiscountBean>  DiscountList; // 相关的优惠信息
}
