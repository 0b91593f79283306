/*
 * Serializable bean pairing a user name with a phone number for one contact.
 */
package com.mm.advert.watch.circle.mine;

import com.mz.platform.base.BaseBean;

public class CircleContactUploadBean extends BaseBean
{
	
	private static final long serialVersionUID = -392582481537197662L;
	
	public String UserName;// 用户姓名
	public String PhoneNumber;// 电话号码
}
