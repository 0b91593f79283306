/*
 * Data holder for one banner: title, image, click event, a type code and a nested parameters bean.
 */
package com.mm.advert.watch.city;

import com.mz.platform.base.BaseBean;

public class CityBannerBean extends BaseBean {
	/**
	 * 标题
	 */
	public String Title;
	/**
	 * 图片
	 */
	public String Image;
	/**
	 * 点击事件
	 */
	public String Event;
	/**
	 * 图像、文章类型
	 */
	public int Type;
	/**
	 * 跳转参数
	 */
	public CityBannerIdBean Params;
}
