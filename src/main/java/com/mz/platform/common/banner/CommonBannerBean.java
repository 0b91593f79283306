/*
 * Data holder for one banner entry: bidding id, two image fields, a type and a raw parameter
 * string.
 */
package com.mz.platform.common.banner;

import com.mz.platform.base.BaseBean;

/**
 * 通用广告位轮播项。Type -1 为本地项，取 PictureUrl；其它取 Image。Params 为 JSON，解析为 CommonBannerParams
 */
public class CommonBannerBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	public long BiddingId;
	public String Image;
	public String Params;
	public String PictureUrl;
	public int Type;
}
