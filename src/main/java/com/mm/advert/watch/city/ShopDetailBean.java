package com.mm.advert.watch.city;

import com.mz.platform.base.BaseBean;

import java.util.List;

/** 商铺详情Bean */
public class ShopDetailBean extends BaseBean
{
	/** ShopId 店铺Id */
	public long ShopId;
	/** ShopName 店铺名称 */
	public String ShopName;
	/** Distance 距离 */
	public String Distance;
	/** Address 地址 */
	public String Address;
	/** IsAtte 是否关注(1是 0否) */
	public int IsAtte;
	/** Comment 店铺介绍 */
	public String Comment;
	/** OpenTime 营业时间 */
	public String OpenTime;
	/** QrUrl 二维码链接 */
	public String QrUrl;
	/** Phone 电话 */
	public String Phone;
	/** Lat 纬度 */
	public double Lat;
	/** Lng 经度 */
	public double Lng;
	/** AvgRate 评分 */
	public double AvgRate;
	/** RateCount 已评分人数 */
	public int RateCount;
	/** Certs 商铺证书 */
	public List<String> Certs;
	/** ShopImgList 商铺图片 */
	public List<String> ShopImgList;
	/** Products 商品列表 */
	public List<ShopGoodsBean> Products;
}
