/*
 * Holds one consultation message; Gson fills the fields from JSON keys matching their names, and
 * ReplyContent feeds ReplyAdapter.
 */
package com.mm.advert.watch.msgcenter;

import com.mz.platform.base.BaseBean;

import java.util.List;

public class MessageConsultBean extends BaseBean {

	public String OrgName;
	
	public String AdvisoryContent;
	
	public String MessageTime;
	
	public List<String> ReplyContent;
	
	
}
