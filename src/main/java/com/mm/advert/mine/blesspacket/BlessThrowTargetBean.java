/*
 * Target of a bless red packet: a list of regions plus one user filter.
 */
package com.mm.advert.mine.blesspacket;

import com.mz.platform.base.BaseBean;

import java.util.List;

/**
 * 赏金红包-发布赏金红包-投放目标
 */

public class BlessThrowTargetBean extends BaseBean {

	private static final long serialVersionUID = 3559500751266551998L;

	public List<BlessThrowRegionBean> ThrowRegion;
	public ThrowUserBean ThrowUser;
}
