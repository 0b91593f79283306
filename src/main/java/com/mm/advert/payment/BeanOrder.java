/*
 * Data holder for the server's reply to placing an order: order identity, product and enterprise
 * details, amounts and prices, status and type codes, stock counts and the nested PostInfo
 * delivery address. It has public fields and no logic; the integer codes such as OrderStatus,
 * ExchangeType, OrderType and CurrencyType are not interpreted here.
 */
package com.mm.advert.payment;

import com.mz.platform.base.BaseBean;

/**
 * 下单返回值
 * 
 */
public class BeanOrder extends BaseBean {

	private static final long serialVersionUID = 1L;

	public long OrderCode;

	public String OrderSerialNo;

	public long ProductId;

	public String ConsumerId;

	public long ConsumerCode;
	
	public long EnterpriseId;
	
	public String EnterpriseName;

	public String OrderTime;

	public double OrderAmount;
	
	public double UnitPrice;
	
	public double CashPrice;

	public int OrderStatus;

	public String ProductName;

	public String Title;

	public String PictureUrl;
	
	public String Specification;

	// / <summary>
	// / 已发行数量
	// / </summary>
	public int ShowCount;

	// / <summary>
	// / 剩余库存
	// / </summary>
	public int RemainStock;

	public long AdvertId;
	
	public int ExchangeType;
	
	public int OrderType;
	
	public int CurrencyType;
	
	public int PayWaitSecond;

	public double Postage;

	public int ItemCount;

	/**
	 * Delivery address of the order; it stays null unless something assigns it.
	 */
	public PostInfo DeliveryAddress;

	/**
	 * Static nested, so a PostInfo can be created without an enclosing BeanOrder.
	 */
	public static class PostInfo extends BaseBean {

		private static final long serialVersionUID = 1L;

		public long AddressId;

		// / <summary>
		// / 收件人
		// / </summary>
		public String Name;

		// / <summary>
		// / 收件地址
		// / </summary>
		public String FullAddress;
		
		// / <summary>
		// / 收件人手机号
		// / </summary>
		public String Phone;
	}
}
