/*
 * Data holder for one product in the full product listing, with its code, name, picture, cash and
 * silver prices, market price, sales count and type.
 */
package com.mm.advert.watch.store;

import com.mz.platform.base.BaseBean;

/**
 * 全部商品
 */
public class AllProductListBean extends BaseBean {

    public long ProductCode;          //商品编号
    public String ProductName;        //商品名称
    public String PictureUrl;         //商品图片
    public double CashPrice;         //积分兑换价格
    public double SilverPrice;        //银币兑换价格
    public double FalsePrice;      //市场价
    public int SaleCount;                 //卖出数量
    public int ProductType;               //商品类型
    public boolean flag;
}
