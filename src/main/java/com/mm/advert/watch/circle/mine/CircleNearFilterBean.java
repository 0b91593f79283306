/*
 * Holds one gender choice in the nearby filter dialog: its label resource, the gender value sent
 * with the request, and whether it is selected.
 */
package com.mm.advert.watch.circle.mine;

import com.mz.platform.base.BaseBean;

public class CircleNearFilterBean extends BaseBean {
	private static final long serialVersionUID = -2526274880144951959L;
	// 标题
	public int titleId;
	// 性别:0:全部;1:男;2:女
	public int gender;
	public boolean isChecked;

	public CircleNearFilterBean(int titleId, int gender, boolean isChecked) {
		super();
		this.titleId = titleId;
		this.gender = gender;
		this.isChecked = isChecked;
	}
}
