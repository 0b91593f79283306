package com.mm.advert.mine.blesspacket;

import com.mz.platform.base.BaseBean;

import java.util.ArrayList;

/**
 * 赏金红包-获取红包前期准备字典
 */
public class BlessTimeDictionaryBean extends BaseBean {

	private static final long serialVersionUID = 6834464650215784305L;

	/**
	 * Validity options, each a display text and a length in hours.
	 */
	public ArrayList<BlessValidityPeriodBean> TimeRangeList;// BlessValidityPeriod
																// 赏金红包有效期
	public ArrayList<MinuteRangeBean> RedbagMinuteRangeList;// 分钟选择
}
