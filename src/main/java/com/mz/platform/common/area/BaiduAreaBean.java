/*
 * Data holder for one region: its level, parent id, own id, name, spelling, a time value and a
 * check flag.
 */
package com.mz.platform.common.area;

import com.mz.platform.base.BaseBean;

/**
 * 行政区域
 */
public class BaiduAreaBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	public int Level;
	public int ParentId;
	public int RegionId;
	public String Name;
	public String Spell;
	public long Time;
	public boolean isCheck;
}
