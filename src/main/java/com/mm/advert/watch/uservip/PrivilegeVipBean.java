/*
 * Carries a single integer VIP level as a public field, nothing more.
 */
package com.mm.advert.watch.uservip;

import com.mz.platform.base.BaseBean;

public class PrivilegeVipBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	public int VipLevel;
}
