/*
 * Holds an organisation's code, name, logo URL and VIP level, plus flags for VIP, silver-bronze
 * membership and blacklist status, as a serializable BaseBean.
 */
package com.mm.advert.watch.redpacket;

import com.mz.platform.base.BaseBean;

/**
 * 红包机构信息
 */
public class RedPacketOrgBean extends BaseBean {

	private static final long serialVersionUID = -1542417867932821854L;

	/** 机构CODE */
	public long OrgCode;

	/** 机构名称 */
	public String OrgName;

	/** 机构Logo */
	public String LogoUrl;

	/** 机构VIP等级 */
	public int OrgVipLevel;

	/** 是否已是VIP */
	public boolean IsVip;

	/** 是否已是银铜会员 */
	public boolean IsSilver;

	/** 是黑名单 */
	public boolean IsBad;
}
