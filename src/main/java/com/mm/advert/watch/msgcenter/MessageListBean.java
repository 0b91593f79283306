/*
 * Holds one message row as parsed from JSON. MessageId is what deleteMessage sends to the server.
 */
package com.mm.advert.watch.msgcenter;

import com.mz.platform.base.BaseBean;

public class MessageListBean extends BaseBean {

	public long MessageId;
	
	public String Title;
	
	public String Content;
	
	public String MessageTime;

    public String ObjCode;

    public int OrderType;
    
    public String Url;

}
