/*
 * Holds a shop's header data as public fields that Gson fills by name from the Data of the shop
 * head response in BusinessApi.parseShopHead.
 */
package com.mm.advert.watch.businessdetail;

import com.mz.platform.base.BaseBean;

/**
 * 店铺头部实体类
 * 
 */
public class ShopHeadBean extends BaseBean {
	/**
	 * 店铺名称
	 */
	public String ShopName;
	/**
	 * 店铺logo
	 */
	public String ShopLogo;

	/**
	 * 店铺关注人数
	 */
	public int AttenttionCount;

	/**
	 * 店铺vip等级
	 */
	public int VipInt;

	/**
	 * 当前用户是否关注店铺
	 */

	public boolean IsAttenttion;

	public ShopHeadBean() {
		super();
	}

}
