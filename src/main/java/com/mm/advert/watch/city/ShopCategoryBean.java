package com.mm.advert.watch.city;

import com.mz.platform.base.BaseBean;

import java.util.List;

/**
 * Data holder for a shop and its product list, with a category name, area name, distance texts,
 * and flags marking an empty product list or an empty city boundary.
 */
public class ShopCategoryBean extends BaseBean{
    
    public String ShopName;
    
    public String Distance;
    
    public long ShopId;
    
    public List<ShopGoodsBean> Products;

	
	public String CateName;
	
	/**
	 * 标志当前商城返回的商品列表为空
	 */
	public boolean Empty;
	/**
	 * 标志是否到达城市边界并无数据
	 */
	public boolean EmptyCity;
	
	public String AreaName;
	/**
	 * 至所在地的距离
	 */
	public String DistanceStr;
}
