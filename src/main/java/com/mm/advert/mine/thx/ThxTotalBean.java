/*
 * Holds the fan summary response: the overall fan count, two pairs of earned and missed amounts,
 * and per-level rows for the list.
 */
package com.mm.advert.mine.thx;

import com.mz.platform.base.BaseBean;

import java.util.List;

/**
 * <p>
 * 答谢好友列表 返回数据实体 <br>
 * 
 */
public class ThxTotalBean extends BaseBean {

	private static final long serialVersionUID = -8535322107397842791L;

	public int AllFansCount;

	public double EarnByFans;

	public double Miss;

	public double EarnCashByFans;

	public double CashMiss;
	
	public List<ThxLeavelBean> Details;

}
