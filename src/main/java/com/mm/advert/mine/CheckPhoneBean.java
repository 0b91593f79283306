/*
 * Carries an integer Status and a SecurityCode string as public fields, with a fixed
 * serialVersionUID.
 */
package com.mm.advert.mine;

import com.mz.platform.base.BaseBean;

public class CheckPhoneBean extends BaseBean{
	
	private static final long serialVersionUID = -3604138534989656371L;
	
	/**
	 * 状态
	 */
	public int Status;
	
	/**
	 * 加密码
	 */
	public String SecurityCode;
	
}
