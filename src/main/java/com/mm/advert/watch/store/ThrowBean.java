package com.mm.advert.watch.store;

import java.util.List;

public class ThrowBean {
	public String Keyword;//关键字
	public long ShopId;//商家编号
	public List<Integer> CateId;//直销分类编号
	public List<Integer> SubCateId;//直销子分类编号
	public int BuyType;//买卖类型
	public int ServeType;// 卖家提供服务类型
	public int SearchType;//查询类型
	public int ShipCity;//发货城市
}
