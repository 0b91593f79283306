package com.mm.advert.mine.follow;

import com.mz.platform.base.BaseBean;

/**
 * 商户商铺上新列表bean
 */
public class FollowMerchantNewBean extends BaseBean
{
	/** 商品图片URL */
	public String ProductUrl;

	/** 最高折扣价 */
	public double MaxPrice;

	/** 市场价 */
	public double Price;
}
