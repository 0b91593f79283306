package com.mm.advert.watch.order;

import com.mz.platform.base.BaseBean;

/*
	商品信息：
	ProductCode：商品编号
	ProductName：商品名称
	SpecId：规格编号
	ProductSpec：规格
	PictureUrl：商品对应照片路径
	ShopName：商铺名称
	TransQty：成交数量
	CashPrice：现金
	SilverPrice：银币
*/
public class ProductBean extends BaseBean{
    public long ProductCode;
    public String ProductName;
    public String SpecId;
    public String ProductSpec;
    public String PictureUrl;
    public String ShopName;
    public int TransQty;
    public double CashPrice;
    public double SilverPrice;
}
