/*
 * Holds organization data set directly through public fields: codes, name, logo URL, follower and
 * product counts, level, type, phone, and follow flags.
 */
package com.mm.advert.watch.adverttemplate;

import com.mz.platform.base.BaseBean;

/**
 * 相关企业信息
 */
public class OrgInfoBean extends BaseBean {
	private static final long serialVersionUID = -4967474657371082399L;
	public long OrgCode;
	public long UserCode;
	public String OrgName;
	public String OrgLogo;
	public int FollowerCount;
	public int ProductCount;
	public int OrgLevel;
	public int OrgType;
	public String Tel;
	public boolean IsCb;
	public boolean IsFollowing;
	public boolean IsCanFollow;
}
