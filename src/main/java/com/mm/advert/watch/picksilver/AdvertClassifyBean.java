package com.mm.advert.watch.picksilver;

import com.mz.platform.base.BaseBean;

/**
 * 可用的客户端广告分类。
 */
public class AdvertClassifyBean extends BaseBean {
	/**
	 * 分类ID
	 */
	public long Id;

	/**
	 * 分类名称
	 */
	public String Text;

	/**
	 * 是否选中的分类
	 */
	public boolean IsFavored;

	/**
	 * 是否固定（不能删除和排序）
	 */
	public boolean IsFixed;
}
