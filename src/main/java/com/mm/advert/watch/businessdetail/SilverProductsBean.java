/*
 * Holds one product's pictures, ids, name and three prices as public fields, with each field
 * matched to a JSON key by its name.
 */
package com.mm.advert.watch.businessdetail;

import com.mz.platform.base.BaseBean;

/**
 * 
 * 商品实体类
 * 
 */
public class SilverProductsBean extends BaseBean {

	/**
	 * Java serialization checks this fixed id instead of one computed from the class's fields.
	 */
	private static final long serialVersionUID = -6700410483416373187L;

	/**
	 * 商品图片
	 */
	public String PictureUrl;

	/**
	 * 广告Id
	 */
	public long AdvertId;

	/**
	 * 商品类型
	 */
	public int Type;

	/**
	 * 商品ID
	 */
	public long ProductId;

	/**
	 * 商品名称
	 */
	public String Name;

	/**
	 * 商品零售价
	 */
	public double UnitPrice;

	/**
	 * 市场单价
	 */
	public double MarketPrice;

	/**
	 * 二手价
	 */
	public double SecondPrice;

	public SilverProductsBean() {
		super();
	}

}
