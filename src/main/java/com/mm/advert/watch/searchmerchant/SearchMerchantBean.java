/*
 * Merchant record extending BaseBean: id, name, logo URL and three integer fields.
 */
package com.mm.advert.watch.searchmerchant;

import com.mz.platform.base.BaseBean;

public class SearchMerchantBean extends BaseBean {
	public long Id;
	public String Name;
	public String LogoUrl;
	public int ShopAtteNum;
	public int SaleNum;
	public int IsAtte;
}
