package com.mm.advert.mine.blesspacket;

import com.mz.platform.base.BaseBean;

/**
 * 赏金红包-发布赏金红包-投放目标
 */

public class BlessThrowRegionBean extends BaseBean {

	/**
	 * Same fields as ThrowRegionBean, but used in BlessThrowTargetBean; ThrowTargetBean.equals
	 * compares only ThrowRegionBean.
	 */
	private static final long serialVersionUID = -7938388749970088271L;

	/**
	 * 投放位置信息
	 */
	public String Province;// string 省(详见附录)
	public String District;// string 区(详见附录)
	public String City;// string 市(详见附录)
	public String Address;// string 地址
	public int ProvinceId;// int 省地区编码
	public int CityId;// int 市(地区编码)
	public int DistrictId;// int 区(地区编码)
	public int RegionType;// int 投放区域(3.全国 ,1.区域 不须填充经纬度,2.基于地理位置，需要填经纬度和范围)
	public double Lng;// double 经度
	public double Lat;// double 纬度
	public int Range;// int 范围 (单位米)
}
