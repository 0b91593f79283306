/*
 * Public-field data holder for one choosable entry: a numeric and a string id, a name, extra data
 * and a checked flag.
 */
package com.mz.platform.widget;

import com.mz.platform.base.BaseBean;

public class ChooseItemBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	public int id;
	public String stringId;
	public String name;
	public String extraData;
	public boolean isCheck;
}
