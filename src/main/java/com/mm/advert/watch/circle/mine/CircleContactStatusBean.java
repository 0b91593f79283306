/*
 * Serializable bean holding a contact's user code, name, avatar URL, account and an integer
 * status.
 */
package com.mm.advert.watch.circle.mine;

import com.mz.platform.base.BaseBean;

public class CircleContactStatusBean extends BaseBean
{
	
	private static final long serialVersionUID = 9061698496112669674L;
	
	public long UserCode;// 用户代码
	public String UserName;// 用户名称
	public String LogoUrl;// 用户头像地址
	public int Status;
	public String UserAccount;// 用户账号
}
