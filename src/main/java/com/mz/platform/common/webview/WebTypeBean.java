/*
 * Holds a piece of web content whose ContentType decides whether ContentText is read as a link or
 * as text.
 */
package com.mz.platform.common.webview;

import com.mz.platform.base.BaseBean;

/**
 * 网页内容：ContentType 1 为链接，其它为文本
 */
public class WebTypeBean extends BaseBean {

	/**
	 * Fixed serialization version for this serializable bean.
	 */
	private static final long serialVersionUID = 1L;

	public int ContentType;
	public String ContentText;
}
