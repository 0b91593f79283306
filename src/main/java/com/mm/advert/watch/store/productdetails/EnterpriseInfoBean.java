/*
 * Data holder for an enterprise's identity, logo and status flags, plus an integer organisation
 * VIP level.
 */
package com.mm.advert.watch.store.productdetails;

import com.mz.platform.base.BaseBean;

/**
 * 企业信息
 */

public class EnterpriseInfoBean extends BaseBean {

    public long Id;
    public String Name;
    public boolean IsSilver;
    public boolean IsVip;
    public String LogoUrl;
    public boolean IsBad;
    public boolean IsCb;
    public int OrgVipLevel;
}
