/*
 * One product spec: its id, name, unit price, stock quantity, cash and silver prices, and a flag
 * marking whether it is selected.
 */
package com.mm.advert.watch.product;

import com.mz.platform.base.BaseBean;

/**
 * 
 * @功能：规格实体
 */
public class SpecsBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	
	public String SpecName;
	
	public String SpecId;
	
	public double UnitPrice;
	
	public int StoreQty;
	
	public double CashPrice;
	
	public double SilverPrice;
	
	public boolean IsChecked;
	

}
