/*
 * Data holder that pairs a dictionary code with the list of DictionaryBean entries belonging to
 * it.
 */
package com.mz.platform.common;

import java.util.List;

import com.mz.platform.base.BaseBean;

/**
 * 字典，DictionaryCode 与其下的字典项
 */
public class DictBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	public String DictionaryCode;
	public List<DictionaryBean> Items;
}
