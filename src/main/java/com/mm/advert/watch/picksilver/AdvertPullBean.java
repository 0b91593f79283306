/*
 * Holds one category's pulled advert list: the category code, a cache time, and, for each advert,
 * its advert code, throw code, title, type, picture URL and organization code.
 */
package com.mm.advert.watch.picksilver;

import com.mz.platform.base.BaseBean;

import java.util.ArrayList;

public class AdvertPullBean extends BaseBean {

	private static final long serialVersionUID = 1170939560345578296L;

	/**
	 * 分类代码
	 */
	public int CategoryId;

	/**
	 * 缓存时间
	 */
	public int CacheTime;

	public ArrayList<AdvertSummaryBean> Adverts;

	public static class AdvertSummaryBean {
		/**
		 * 广告代码
		 */
		public long AdvertCode;

		/**
		 * 广告投放代码
		 */
		public long ThrowCode;

		/**
		 * 广告标题
		 */
		public String Title;

		/**
		 * 广告类型
		 */
		public int Type;

		/**
		 * 图片路径
		 */
		public String PictureUrl;

		/**
		 * 机构编号
		 */
		public long OrgCode;
	}
}
