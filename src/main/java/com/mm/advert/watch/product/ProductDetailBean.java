package com.mm.advert.watch.product;

import com.mz.platform.base.BaseBean;

import java.util.List;

/**
 * 
 * @功能：商品详情实体
 */
public class ProductDetailBean extends BaseBean {

	public long ProductCode;//商品的id

	public String ProductName;//商品名
	
	public String Address;//地址
	public int IsAtte;//是否已经关注此商家
	/**
	 * The cash range runs StartPrice to EndPrice; the silver range is listed max first, then min.
	 */
	public double StartPrice;//最低价
	public double EndPrice;//最高价
	public double MaxSilverPrice;//最高银币价
	public double MinSilverPrice;//最低银币价	
	
	public double CashPrice;//现金
	
	public double SilverPrice;//银币
	
	public int BuyNum;//购买量
	
	public int SaledNum;//已售
	
	public long ShopId;//商铺编码
	
	public String ShopName;//商铺编码名称
	
	public int ShopAtteNum;//关注量
	
	public int RateNum;//评论数
	
	public	int	PrivilegeType;//商家赠送权限
	
	public double GiftBarter;//赠送银币折扣率
	
	public long OrgCode;//机构号
	
	public String Describe;//商品描述
	
	public String ShopLogo;//商家的Logo
	
	public String Province;
	
	public String City;
	
	public String District;
	
	public double Postage;//邮费
	
	public CommentBean RateInfo;//商品评论
	
	public List<String> ProductImgList;//商品图片详情
	
	public List<SpecsBean> ProductSpecs;//商品的规格
	
}
