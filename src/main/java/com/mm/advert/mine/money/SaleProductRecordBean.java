/*
 * Public-field holder for one sale row, extending BaseBean with serialVersionUID 1.
 */
package com.mm.advert.mine.money;

import com.mz.platform.base.BaseBean;

public class SaleProductRecordBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	
	public String Title;
	public double TransCash;
	public String TransTime;
	public String OrderCode;
	
}
