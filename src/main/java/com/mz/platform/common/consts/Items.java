/*
 * Data holder that pairs a numeric Code with an integer Type.
 */
package com.mz.platform.common.consts;

import com.mz.platform.base.BaseBean;

/**
 * 收藏项：Code 与 Type 一起标识一条收藏
 */
public class Items extends BaseBean {

	private static final long serialVersionUID = 1L;

	public long Code;
	public int Type;
}
