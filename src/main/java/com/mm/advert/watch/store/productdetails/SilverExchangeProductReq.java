package com.mm.advert.watch.store.productdetails;

import com.mz.platform.base.BaseBean;

/**
 * 兑换产品请求实体
 */
public class SilverExchangeProductReq extends BaseBean {

	/** 产品id */
	public long ProductId;
	/** 用户id */
	public int CustomerId;
	/** 商家ID */
	public long EnterpriseId;
	/** 商家名称 */
	public String EnterpriseName;
	/** 产品名称 */
	public String ProductName;
	/** 广告ID */
	public long AdvertId;
	/** 兑换类型 */
	public int ExchangeType;
	/** 产品图片地址 */
	public String PictureUrl;
	/** 兑换数量 */
	public int PurchaseQuantity;
	/** 单价 */
	public int UnitPrice;
	/** 颜色和规格 */
	public String ColorAndSpecification;
}
