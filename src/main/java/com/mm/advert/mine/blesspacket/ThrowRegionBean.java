package com.mm.advert.mine.blesspacket;

import com.mz.platform.base.BaseBean;

/**
 * 赏金红包-投放区域
 */

public class ThrowRegionBean extends BaseBean {

	private static final long serialVersionUID = -8693583128752383701L;
	/**
	 * All fields here, with Lng and Lat by exact equality, are compared in ThrowTargetBean.equals.
	 */
	public String Province;// string 省(详见附录)
	public int ProvinceId;// 省地区编码
	public String City;// string 市(详见附录)
	public int CityId;// 市(地区编码)
	public String District;// string 区(详见附录)
	public int DistrictId;// 区(地区编码)
	public String Address;// string 地址

	/**
	 * 投放区域(3.全国 ,1.区域 不须填充经纬度,2.基于地理位置，需要填经纬度和范围)
	 */
	public int RegionType;
	public double Lng;// 经度
	public double Lat;// 纬度
	public int Range;// 范围 (单位米)
}
