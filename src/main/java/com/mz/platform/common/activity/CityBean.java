/*
 * Data holder carrying only one city's name.
 */
package com.mz.platform.common.activity;

import com.mz.platform.base.BaseBean;

/**
 * 已开通城市
 */
public class CityBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	public String CityName;
}
