/*
 * Holds one qualification picture. CompanyQualificationFragment sorts these by the BusinessResType
 * values 1101–1103, 4001 and 1106.
 */
package com.mm.advert.watch.businessdetail;

import com.mz.platform.base.BaseBean;

public class MerchantPicBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	public String Id;

	/**
	 * 商户资质类型
	 */
	public int BusinessResType ;

	public String ResUrl;
	public String ResTitle;

}
