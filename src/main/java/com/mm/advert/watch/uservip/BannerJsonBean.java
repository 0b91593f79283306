/*
 * Holds one content entry and its category as public fields: identifiers, names, description and
 * text, start, end and creation times as strings, and integer type and status codes.
 */
package com.mm.advert.watch.uservip;

import com.mz.platform.base.BaseBean;

public class BannerJsonBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	public String CategoryId;
	public String CategoryName;
	public int ContentType;
	public String CategoryCode;
	public String ContentDesc;
	public String ContentName;
	public String ContentId;
	public String ContentText;
	public String ContentCode;
	public String ContentStartTime;
	public String ContentEndTime;
	public String ContentCreatedTime;
	public int ContentStatus;
	
}
