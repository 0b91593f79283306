/*
 * Holds one business entry: its code, photo URL, name, type and reminder indices.
 */
package com.mm.advert.watch.circle.mine;

import com.mz.platform.base.BaseBean;

/** 企业信息 */
public class CircleOrgBean extends BaseBean {
	private static final long serialVersionUID = 1256073115210208260L;
	// 企业编号
	public long OrgCode;
	// 企业头像
	public String PhotoUrl;
	// 企业名称
	public String OrgName;
	// 企业类型
	public int OrgType;
	// 消息提醒
	public int[] RedIndex;
}
