package com.mm.advert.mine.blesspacket;

import com.mz.platform.base.BaseBean;

/**
 * 赏金红包-发布赏金红包-投放信息
 */

public class BlessThrowInfoBean extends BaseBean {

	private static final long serialVersionUID = 2259840436367514943L;

	/**
	 * CheckDataOver writes these fields only when it sets isStepTwoComplete to true.
	 */
	public ThrowTargetBean ThrowTarget;// ThrowTarget 赏金红包投放目标
	/**
	 * Written as "yyyy-MM-dd HH:mm".
	 */
	public String StartTime;// string 赏金红包开始日期
	/**
	 * Written as "yyyy-MM-dd HH:mm:ss", or "" when computeEndTime fails.
	 */
	public String EndTime;// string 赏金红包结束日期
	public int ThrowQty;// int 人数
	public boolean IsThrowFollower;// bool 是否只发给关注自己用户
	public boolean isStepTwoComplete;// 步骤二是否完成
}
