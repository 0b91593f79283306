package com.mm.advert.mine.blesspacket;

import com.mz.platform.base.BaseBean;

/**
 * 众筹-赏金红包-投放对象
 */

public class ThrowUserBean extends BaseBean {

	private static final long serialVersionUID = -4859267082457776883L;
	/**
	 * All five fields are compared in ThrowTargetBean.equals; a new field must be added there too.
	 */
	public int Gender;// int 性别
	public int MinAge;// int 最小年龄
	public int MaxAge;// int 最大年龄
	/**
	 * 0.100万以下 1.100万-300万 2.300万-500万 3.500万-1000万 4.1000万以上
	 */
	public int MaxYearlyIncome;// int 最大年收入(分)
	/**
	 * 0.100万以下 1.100万-300万 2.300万-500万 3.500万-1000万 4.1000万以上
	 */
	public int MinYearlyIncome;// int 最小年收入(分)
}
