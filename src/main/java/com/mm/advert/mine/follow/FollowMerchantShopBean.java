package com.mm.advert.mine.follow;

import com.mz.platform.base.BaseBean;

import java.util.List;

/**
 * 商户商铺列表bean
 */
public class FollowMerchantShopBean extends BaseBean
{
	/** 商户的ID */
	public long ShopId;
	
	/** 商户名称 */
	public String ShopName;
	
	/** 商户图片URL */
	public String ShopLogo;

	/** 关注时间 */
	public String FollowTime;
	
	/** 最新一件商品的上传日期 */
	public String GoodsUpdateDate;
	
	/** 关注人数 */
	public int FollowerNum;
	
	/** 店铺类别 */
	public int ShopType;
	
	/** 商铺的最新商品列表 */
	public List<MerchantProductBean> NewGoodsList;
}
