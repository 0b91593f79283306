/*
 * Holds a recommended contact: a user code, a business code and a photo URL.
 */
package com.mm.advert.watch.circle.mine;

import com.mz.platform.base.BaseBean;

/** 推荐用户 */
public class CircleRecommedUserBean extends BaseBean {
	private static final long serialVersionUID = -4741990889765365824L;
	//用户编号
	public long UserCode;
	//企业编号
	public long OrgCode;
	//头像
	public String PhotoUrl;
}
