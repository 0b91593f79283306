/*
 * Holds shop data in public fields: id, logo URL, name, phone, follow state, follower and product
 * counts, shop type and level.
 */
package com.mm.advert.watch.adverttemplate;

import com.mz.platform.base.BaseBean;

/**
 * 相关商城信息
 */
public class ShopInfoBean extends BaseBean {
	public long ShopId;
	public String LogoUrl;
	public String ShopName;
	public String Tel;
	public boolean IsFollowing;
	public int FollowerCount;
	public int ProductCount;
	public int ShopType;
	public int OrgLevel;
}
