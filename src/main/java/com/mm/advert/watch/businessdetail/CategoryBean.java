/*
 * Holds an industry category: its id, name, picture address and parent category id.
 */
package com.mm.advert.watch.businessdetail;

import com.mz.platform.base.BaseBean;

public class CategoryBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	public int IndustryId;
	public String Name;
	// 分类图片
	public String PictureUrl;
	// 父ID
	public int ParentId;
}
