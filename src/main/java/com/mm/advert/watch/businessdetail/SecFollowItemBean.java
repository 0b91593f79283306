/*
 * Holds one followed item: the user code and the follow type.
 */
package com.mm.advert.watch.businessdetail;

import com.mz.platform.base.BaseBean;

public class SecFollowItemBean extends BaseBean {
	private static final long serialVersionUID = -9096815881126150086L;
	public long UserCode;
	public int FollowingType;// 关注类型

}
