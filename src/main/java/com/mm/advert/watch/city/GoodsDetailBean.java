/*
 * Data holder for a product detail response, parsed by ShopApi.parseGoodsDetail and read by
 * GoodsDetailActivity. It carries the product's code, name, images, service tags and specs, the
 * selling shop's id, name, location and phone, the cash and silver prices, rating figures, sales
 * count and status.
 */
package com.mm.advert.watch.city;

import com.mz.platform.base.BaseBean;

import java.util.List;

public class GoodsDetailBean extends BaseBean {
	/**
	 * 商品代码
	 */
	public long ProductCode;
	/**
	 * 商品名称
	 */
	public String ProductName;
	
	public List<String> ProductImgs;
	/**
	 * 商品标识
	 */
	public List<String> ProductService;
	
	/**
	 * 商品规格Id
	 */
	public List<SpecBean> ProductSpecs;
	
	/**
	 * 商品规则Id
	 */
	public String SpecId;
	/**
	 * 商品状态
	 */
	public int Status;
	/**
	 * 店铺编号
	 */
	public long ShopId;
	/**
	 * 商城名称
	 */
	public String OrgName;
	/**
	 * 至你的距离
	 */
	public String Distance;
	
	public int ShopType;
	
	/**
	 * 平均评分
	 */
	public double AvgRate;
	
	/**
	 * 评价数
	 */
	public int RateCount;
	/**
	 * 销售数量
	 */
	public int SaleQty;
	/**
	 * 总白银价
	 */
	public double SilverPrice;
	/**
	 * 总现金价
	 */
	public double CashPrice;
	/**
	 * 赠送易码数
	 */
	public double GiftBarter;
	/**
	 * 经度
	 */
	public double Lng;
	/**
	 * 纬度
	 */
	public double Lat;
	/**
	 * 详细地址
	 */
	public String Address;
	
	/**
	 * Shown struck through under the sale price as the store price.
	 */
	public double ShopPrice;
	
	/**
	 * 商品描述
	 */
	public String Describe;
	/**
	 * 联系电话
	 */
	public String OrgTel;
	
}
