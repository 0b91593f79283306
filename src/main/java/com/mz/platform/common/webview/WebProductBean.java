/*
 * Carries the parameters for opening a product detail from a web page as plain public fields on
 * the base bean.
 */
package com.mz.platform.common.webview;

import com.mz.platform.base.BaseBean;

/**
 * 网页中打开商品详情的参数
 */
public class WebProductBean extends BaseBean {

	/**
	 * Fixed serialization version for this serializable bean.
	 */
	private static final long serialVersionUID = 1L;

	public int type;
	public int id;
	public int advertId;
	public int readonly;
}
