/*
 * One message center category: MessageType picks the screen opened, and IsExist is set to 1 on
 * tap.
 */
package com.mm.advert.watch.msgcenter;

import com.mz.platform.base.BaseBean;

public class MessageMainBean extends BaseBean {

	public String Content;
	
	public int IsExist;
	
	public int MessageType;
	
	public String Title;

}
