/*
 * Data holder for one category entry with its id, parent id, name, icon and level; the category
 * grid reads its id and name.
 */
package com.mm.advert.watch.city;

import com.mz.platform.base.BaseBean;

public class CategoryItemBean extends BaseBean {
	/**
	 * 类别ID
	 */
	public int CateId;
	/**
	 * 父类别ID
	 */
	public int ParentId;
	/**
	 * 类别名称
	 */
	public String CateName;
	/**
	 * 类别图标
	 */
	public String CategoryIcon;
	/**
	 * 级别
	 */
	public int Level;
}
