/*
 * Carries a special page's title and picture URLs for SpecialActivity.setData.
 */
package com.mm.advert.main.enterprise;

import com.mz.platform.base.BaseBean;

import java.util.List;

/**
 * 专题活动extradata
 */
public class SpecialExtraDataBean extends BaseBean{
	public String PageName;
	public List<String> Pictures;
}
