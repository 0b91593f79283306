/*
 * Data holder for a merchant's detail. It holds contact fields, adverts, boards and products, plus
 * flags saying whether more of each can be loaded.
 */
package com.mm.advert.watch.businessdetail;

import com.mz.platform.base.BaseBean;

import java.util.List;

//商家详情
public class BusinessDetailBean extends BaseBean{
	private static final long serialVersionUID = 3067242350707893422L;
	public long EnterpriseId;
	public String Name;
	public String LogoUrl; // 企业logo
	public String Address;
	public String Tel;
	public String Introduction;
	public List<AdvertBean> Adverts; //广告集合
	public List<CategoryInfoShopListBean> PostBoards; //广告牌集合
	public List<SilverProductsBean> SilverProducts; //商品集合
	public boolean IsCollect; //是否收藏
	public boolean IsVip; //是否vip
	public boolean IsBad;
	public boolean IsHasMoreSilverAdvert; //是否还有广告待加载
	public boolean IsHasMorePostBoard; //是否还有 广告牌待加载
	public boolean IsHasMoreSilverProduct; //是否有商品待加载
	public boolean IsHasMoreGoldProduct; //是否有金色商品待加载
	public boolean IsSilver;
	/**
	 * Certification data kept as a nested object.
	 */
	public EnterpriseCert EnterpriseCert; // 企业认证信息
	public int TotalExchanges;
}
