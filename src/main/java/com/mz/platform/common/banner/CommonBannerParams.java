/*
 * Data holder for a banner entry's click target: a code, a numeric id and a type.
 */
package com.mz.platform.common.banner;

import com.mz.platform.base.BaseBean;

/**
 * 轮播项点击参数
 */
public class CommonBannerParams extends BaseBean {

	private static final long serialVersionUID = 1L;

	public String Code;
	public long Id;
	public int Type;
}
