/*
 * Target of a bless red packet: regions plus a user filter, with a field-by-field equality check
 * over both.
 */
package com.mm.advert.mine.blesspacket;

import android.text.TextUtils;

import com.mz.platform.base.BaseBean;
import com.mz.platform.util.ListComparator;

import java.util.ArrayList;

/**
 * 赏金红包-投放目标
 */

public class ThrowTargetBean extends BaseBean {

	private static final long serialVersionUID = -7669216573055356269L;
	public ArrayList<ThrowRegionBean> ThrowRegion;
	public ThrowUserBean ThrowUser;

	/**
	 * True only when both ListComparator checks pass: regions match on each name, id, type,
	 * coordinate and range, and the user filter matches on gender, age and income bounds. As an
	 * overload taking ThrowTargetBean, it is chosen only for arguments of that static type, not by
	 * equals(Object) callers.
	 */
	public boolean equals(ThrowTargetBean bean) {
		return new ListComparator<ThrowRegionBean>(this.ThrowRegion, bean.ThrowRegion) {

			@Override
			public boolean checkBean(ThrowRegionBean left, ThrowRegionBean right) {
				// Lng and Lat are doubles compared exactly with ==.
				return TextUtils.equals(left.Province, right.Province) && TextUtils.equals(left.City, right.City) && TextUtils.equals(left.District, right.District) && TextUtils.equals(left.Address, right.Address) && left.RegionType == right.RegionType && left.ProvinceId == right.ProvinceId && left.CityId == right.CityId && left.DistrictId == right.DistrictId && left.Lng == right.Lng && left.Lat == right.Lat && left.Range == right.Range;
			}
		}.check() && new ListComparator<ThrowUserBean>(this.ThrowUser, bean.ThrowUser) {

			@Override
			public boolean checkBean(ThrowUserBean left, ThrowUserBean right) {
				return left.Gender == right.Gender && left.MinAge == right.MinAge && left.MaxAge == right.MaxAge && left.MinYearlyIncome == right.MinYearlyIncome && left.MaxYearlyIncome == right.MaxYearlyIncome;
			}
		}.check();
	}
}
