/*
 * One merchant search item with ids, name, flags, VIP level, distance text, feature, logo and two
 * GoodBean product lists.
 */
package com.mm.advert.watch.searchmerchant;

import java.util.List;

public class SearchItemBean {
	public long Id;

	public long EnterpriseId;

	public String Name;

	public boolean IsCb;
	public boolean IsVip;
	public boolean IsSilver;

	public String DistanceRange;
	
	public int OrgVipLevel;

	public String Feature;

	public String LogoUrl;

	public List<GoodBean> Products;

	public List<GoodBean> GoldProducts;
}
