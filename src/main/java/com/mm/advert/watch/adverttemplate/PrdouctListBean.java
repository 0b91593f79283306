/*
 * Holds one product entry in public fields: code, name, shop type, picture URL, category, throw
 * and exchange counts, three prices and an isChecked flag.
 */
package com.mm.advert.watch.adverttemplate;

import com.mz.platform.base.BaseBean;

/**
 * 商品列表
 */
public class PrdouctListBean extends BaseBean {
	private static final long serialVersionUID = 1460899249362681062L;
	public long ProductCode;
	public String ProductName;
	public int ShopType;
	public String ProductPicUrl;
	public int ProductCategory;
	public int ThrowCount;
	public int ExchangeCount;
	public double CashPrice;
	public double SilverPrice;
	public double UnitPrice;
	public boolean isChecked;
}
