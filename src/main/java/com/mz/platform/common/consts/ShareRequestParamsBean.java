/*
 * Carries the values for one share request as public fields. Most are numeric codes for a product,
 * advert, ticket, lottery, organization, shop, bidding or message, plus an optional custom share
 * button.
 */
package com.mz.platform.common.consts;

import cn.sharesdk.onekeyshare.CustomerLogo;

import com.mz.platform.base.BaseBean;

public class ShareRequestParamsBean extends BaseBean {

	private static final long serialVersionUID = -7373085343441748160L;

	public long product_code;

	public String product_name;
	public String product_image;

	public int product_type;
	// 奖票码
	public long ticket_code;
	// 抽奖码
	public long lottery_code;

	public long advert_code;

	public long product_id;

	public long org_code;

	public long shop_code;

	public long advert_id;

	public CustomerLogo customItem;// 自定义分享按钮

	public long bidding_id;

	public String postboard_id; // 留言板id

	// 服务消息code
	public long msg_code;
}
