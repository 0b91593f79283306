/*
 * Holds one user entry: its code, photo URL, name, gender and reminder indices.
 */
package com.mm.advert.watch.circle.mine;

import com.mz.platform.base.BaseBean;

/** 用户信息 */
public class CirclePersonBean extends BaseBean {
	private static final long serialVersionUID = -5539491497597286776L;
	// 用户编号
	public long UserCode;
	// 用户头像
	public String PhotoUrl;
	// 用户名称
	public String UserName;
	// 性别
	public int Gender;
	// 消息提醒
	public int[] RedIndex;
}
