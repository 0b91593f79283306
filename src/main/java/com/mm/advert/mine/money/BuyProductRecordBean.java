/*
 * Holds one purchase record row as public fields and has no behaviour of its own.
 */
package com.mm.advert.mine.money;

public class BuyProductRecordBean{

	/** 交易描述 */
	public String Desc;
	/** 交易时间 */
	public String Time;
	/** 交易金额 */
	public double Amount;
	/** 商品类型 */
	public int ProductType;
	/** 商品图片 */
	public String PictureUrl;
	public String SuperName;
}
