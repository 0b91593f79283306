package com.mz.platform.util.sharesdk;

import com.mz.platform.base.BaseBean;

/** What a share reports to the server (shareStatusUrl): what was shared, where, and whether it went out. */
public class ShareDataBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	public String ShareId;
	public String Key;
	public String RefId;
	public long RefCode;
	public int RefType;
	public String RefName;
	public String RefUrl;
	public int Platform;
	public int ShareStatus;
}
