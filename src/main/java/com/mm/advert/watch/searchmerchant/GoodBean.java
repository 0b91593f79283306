/*
 * Holds one product's ids, name, picture URL, unit price and type.
 */
package com.mm.advert.watch.searchmerchant;

public class GoodBean {
	public long AdvertId;
	public long ProductId;
	public long EnterpriseId;
	public String Name;
	public String PictureUrl;
	public double UnitPrice;
	public int Type;

}
