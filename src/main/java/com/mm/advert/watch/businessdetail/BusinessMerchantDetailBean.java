/*
 * Holds the merchant detail parsed by BusinessMerchantDetailApi. The activity shows the counters
 * as text, formats OpenShopTime as a date, and passes Certs on to BusinessLicenseActivity as an
 * ArrayList.
 */
package com.mm.advert.watch.businessdetail;

import com.mz.platform.base.BaseBean;

import java.util.List;

public class BusinessMerchantDetailBean extends BaseBean {
	private static final long serialVersionUID = 140210177169029012L;

	/**
	 * 商户ID
	 */
	public long ShopId;

	/**
	 * 用户浏览
	 */
	public int UserLookNum;

	/**
	 * 免费获得
	 */
	public int FreeExchangeNum;

	/**
	 * 播放广告
	 */
	public int PlayAdvertNum;

	/**
	 * 派红包
	 */
	public int RedBagNum;

	/**
	 * 累计销量
	 */
	public int SaleNum;

	/**
	 * 即时配送
	 */
	public int FastNum;
	
	/**
	 * 二维码地址
	 */
	public String QrUrl;

	/**
	 * 商家简介
	 */
	public String Comment;

	/**
	 * 商家地址
	 */
	public String Address;

	/**
	 * 商家电话
	 */
	public String Phone;

	/**
	 * 设店时间
	 */
	public String OpenShopTime;
	
	/**
	 * 商家资质
	 */
	public List<String> Certs;

}
