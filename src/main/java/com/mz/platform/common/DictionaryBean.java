/*
 * Data holder for one dictionary entry: an item code plus its display text and value.
 */
package com.mz.platform.common;

import com.mz.platform.base.BaseBean;

/**
 * 字典项
 */
public class DictionaryBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	public String ItemCode;
	public String Text;
	public String Value;
}
