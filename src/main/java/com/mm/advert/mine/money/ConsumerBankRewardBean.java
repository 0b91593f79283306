/*
 * Holds one consumer-bank reward entry, with its date, title, content, picture URL and amount, as
 * public fields.
 */
package com.mm.advert.mine.money;

import com.mz.platform.base.BaseBean;

public class ConsumerBankRewardBean extends BaseBean {

	/** 活动日期 */
	public String Time;
	/** 活动主题 */
	public String Title;
	/** 活动内容 */
	public String Content;
	/** 图片url */
	public String PicUrl;
	/** 金额 */
	public double Amount;
	
	private static final long serialVersionUID = -7075049850332142080L;

}
