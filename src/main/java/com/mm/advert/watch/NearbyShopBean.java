package com.mm.advert.watch;

import com.mz.platform.base.BaseBean;

/**
 * 就在身边-附近商家
 */
public class NearbyShopBean extends BaseBean {
	public long ShopId;// 店铺ID
	public String ShopName;// 店名
	public String CateName;// 分类名称
	public String LogoUrl;// LogoUrl
	public String DistanceStr;// 距离
	public int ShopType;
}
