/*
 * Data holder for one selectable option: display text and its integer value.
 */
package com.mz.platform.common.consts;

import com.mz.platform.base.BaseBean;

/**
 * 年收入选项
 */
public class YearIncomeBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	public String Text;
	public int Value;
}
