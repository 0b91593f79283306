/*
 * Holds a certificate image address together with a certificate count.
 */
package com.mm.advert.watch.businessdetail;

import com.mz.platform.base.BaseBean;

public class EnterpriseCert extends BaseBean {
	private static final long serialVersionUID = 1L;
	public String CertUrl;
	public int CertCount;
}
