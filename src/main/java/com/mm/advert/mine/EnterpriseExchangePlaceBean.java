/*
 * Holds one exchange place record as public fields: its name, numeric code, logo URL and an IsCb
 * flag.
 */
package com.mm.advert.mine;

import com.mz.platform.base.BaseBean;

public class EnterpriseExchangePlaceBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    /** 交易场所名称 */
    public String OrgName;
    /** 交易场所代码 */
    public long OrgCode;
    public boolean IsCb;
    /** 交易场所LogoUrl*/
    public String LogoUrl;
}
