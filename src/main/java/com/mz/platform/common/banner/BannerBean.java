/*
 * Data holder with just the image string of one banner entry.
 */
package com.mz.platform.common.banner;

import com.mz.platform.base.BaseBean;

/**
 * 图片轮播项
 */
public class BannerBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	public String Image;
}
