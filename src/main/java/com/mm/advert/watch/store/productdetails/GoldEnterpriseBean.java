package com.mm.advert.watch.store.productdetails;

import com.mz.platform.base.BaseBean;

/**
 * The flags are independent booleans. The all-false, zero-id state listed below is what an unset
 * bean holds.
 */
public class GoldEnterpriseBean extends BaseBean {

    /**
     * EnterpriseId : 0
     * EnterpriseName :
     * EnterpriseLogo :
     * IsBad : false
     * IsSilver : false
     * IsVip : false
     * IsGold : false
     */
    public long EnterpriseId;
    public String EnterpriseName;
    public String EnterpriseLogo;
    public boolean IsBad;
    public boolean IsSilver;
    public boolean IsVip;
    public boolean IsGold;
}
