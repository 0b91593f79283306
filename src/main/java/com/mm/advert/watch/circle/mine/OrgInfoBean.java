/*
 * Holds an organisation's code, name, type, photo URL and red-index array as public fields.
 */
package com.mm.advert.watch.circle.mine;

import com.mz.platform.base.BaseBean;

public class OrgInfoBean extends BaseBean{
	private static final long serialVersionUID = -4913301673452734025L;
	public long OrgCode;
	public String OrgName;
	public int OrgType;
	public String PhotoUrl;
	public int[] RedIndex;
}
