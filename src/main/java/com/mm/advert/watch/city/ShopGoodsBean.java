package com.mm.advert.watch.city;

import com.mz.platform.base.BaseBean;

/** 商铺商品bean */
public class ShopGoodsBean extends BaseBean
{

	/**
	 * Fixes the serialized form; changing it stops earlier serialized instances from
	 * deserializing.
	 */
	private static final long serialVersionUID = 1460899249362681062L;
	// 是否选中
	public boolean isChecked;
	/** ProductCode 商品编号 */
	public long ProductCode;
	/** ProductName 商品名称 */
	public String ProductName;
	/** ShopPrice 销售价 */
	public double ShopPrice;
	/** SoldQty 已售数量 */
	public int SoldQty;
	/** StoreQty 剩余数量 */
	public int StoreQty;
	/** SilverPrice 银币价格 */
	public double SilverPrice;
	/** CashPrice 现金价格 */
	public double CashPrice;
	public String PictureUrl;
	
}
