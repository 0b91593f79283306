/*
 * Reply to saving a bless red packet, carrying only its crowdfunding code.
 */
package com.mm.advert.mine.blesspacket;

import com.mz.platform.base.BaseBean;

/**
 * 保存赏金红包
 */

public class SaveRedbagBean extends BaseBean {

	private static final long serialVersionUID = -1281816442795572622L;
	public long AdvertCode;// long 红包众筹code

}
