/*
 * Holds a parsed red packet record detail: the opened records, the OpenSn value the detail screen
 * hands to its list adapter as the total, and display texts.
 */
package com.mm.advert.watch.redpacket;

import com.mz.platform.base.BaseBean;

import java.util.List;

public class RedPacketRecordDetailBean extends BaseBean {

	private static final long serialVersionUID = -7852074654294034515L;

	/** 拆开的红包 */
	public List<RedPacketRecordBean> Records;
	/** 拆开红包的总金额 */
	public int OpenSn;
	/** 广告名称 */
	public String AdvertName;
	/** 广告描述 */
	public String Content;
	/** 提示语 */
	public String Desc;
	/** 企业信息 */
	public RedPacketEnterpriseInfoBean EnterpriseInfo;
}
