package com.mm.advert.watch.store;

import com.mz.platform.base.BaseBean;

/**
 * 直销商城搜索商品的结构体
 */
public class SearchProductBean extends BaseBean {

    public long ProductId;     //商品ID
    public String PictureUrl;  //商品图片
    public String ProductName; //商品名称
    public int SoldQty;        //卖出数量
    public int StoreQty;           //库存
    public double CashPrice;       //现金价格
    public double SilverPrice;     //银币交易价格
    public double OldPrice;         //商品原价
    public boolean IsNew;          //是否是新品
    public String Time;            //上架时间
    public int ProductType;        //商品类型
}
