/*
 * Holds the two intent extra keys for opening the complaint page and the integer complaint types
 * to put under the type key. Callers pick the type that matches the advert being reported.
 */
package com.mz.platform.common.activity;

/**
 * 投诉页（AdvertComplainActivity）的参数键与投诉类型。类型值随广告类型取值，作为 AdvertType 提交
 */
public class ComplainConstants {

	/** long 广告编号 */
	public static final String EXTRA_ADVERT_CODE = "advert_code";
	/** int 投诉类型，为下面的 TYPE_* 之一 */
	public static final String EXTRA_COMPLAIN_TYPE = "complain_type";

	public static final int TYPE_ADVERT = 1;
	public static final int TYPE_PRODUCT_ADVERT = 2;
	public static final int TYPE_RED_PACKET_ADVERT = 21;
	public static final int TYPE_BIDDING_ADVERT = 40;
	public static final int TYPE_COMMON_ADVERT = 50;
}
