/*
 * Public-field holder for one other-income row, extending BaseBean and declaring serialVersionUID
 * 1.
 */
package com.mm.advert.mine.money;

import com.mz.platform.base.BaseBean;

public class OtherIncomeBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	
	public int CustomerId;
	public int MessionType;
	public String MessionName;
	public double Amount;
	public String Account;
	public String Time;
	public String Comment;
	
}
