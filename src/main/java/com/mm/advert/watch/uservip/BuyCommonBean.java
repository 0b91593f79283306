/*
 * Holds one purchase record as public fields: product, advert and enterprise details, order serial
 * number, unit price, counts and stock, type codes, a specification, a picture URL and a nested
 * delivery address.
 */
package com.mm.advert.watch.uservip;

import com.mz.platform.base.BaseBean;

public class BuyCommonBean extends BaseBean {
	
	private static final long serialVersionUID = 1L;
	public long ProductId ;
	public String ProductName ;
	public long AdvertId ;
	public String EnterpriseName ;
	public String OrderSerialNo ;
	public BuyDeliveryAddressBean DeliveryAddress ;
	public int ExchangeType ;
	public int CurrencyType ;
	public double UnitPrice ;
	public int ItemCount ;
	public int ShowCount ;
	public int RemainStock ;
	public int OrderType ;
	public String Specification;
	public String PictureUrl ;
	
	/**
	 * This is a non-static inner class, so creating one with new needs an enclosing BuyCommonBean
	 * instance.
	 */
	public class BuyDeliveryAddressBean extends BaseBean{
		private static final long serialVersionUID = 1L;
		public int AddressId ;
		public String Name ;
		public String Phone ;
		public String FullAddress ;
	}
}
