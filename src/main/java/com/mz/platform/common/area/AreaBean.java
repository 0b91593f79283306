/*
 * Data holder for an area: province, city and district names and ids, address, coordinates, and
 * three integer settings.
 */
package com.mz.platform.common.area;

import com.mz.platform.base.BaseBean;

/**
 * 投放区域 / 位置
 */
public class AreaBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	public String Province;
	public String City;
	public String District;
	public String DetailAddress;
	public int ProvinceId;
	public int CityId;
	public int DistrictId;
	public int LocationType;
	public int PutRegionalType;
	public int Range;
	public double Lat;
	public double Lng;
}
