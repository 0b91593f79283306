/*
 * Confirm-order data that ConfirmOrderActivity parses from the server. It holds the total and
 * non-deductible cash and silver amounts, the flags that set the silver-deduction toggle and pick
 * the payable amounts, and the discount entries listed on screen.
 */
package com.mm.advert.watch.product;

import com.mm.advert.watch.order.DiscountBean;
import com.mz.platform.base.BaseBean;

import java.util.List;

/**
 * 
 * @功能：下单实体
 */
public class ConfirmOrderBean extends BaseBean {

	public double SilverBalance;//银币余额
	
	public double TotalCashAmount;//总现金金额
	
	public double NoDeductibleCashAmount;//不可抵扣的现金金额
	
	public double TotalSilverAmount;//总银币金额
	
	public double NoDeductibleSilverAmount;//不可抵扣的银币金额
	
	public boolean ClubDiscountFlag;//是否允许会所折扣
	
	public boolean DeductSilverFlag;//是否允许银币抵扣，否的话不显示抵扣选项
	
	public boolean EnoughSilver;//是否满足银币抵扣的条件，是的话按照规则默认选择
	
	public List<DiscountBean> Discount;//优惠信息
	
}
