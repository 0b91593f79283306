/*
 * Update-check data that Gson fills from a response's Data; field names match the JSON keys.
 */
package com.mm.advert.main;

import com.mz.platform.base.BaseBean;

public class UpdateBean extends BaseBean {
	private static final long serialVersionUID = 6365983590177724786L;
	public int Status;
	public String Downurl;
	public String Content;
	public boolean clearCache;
}
