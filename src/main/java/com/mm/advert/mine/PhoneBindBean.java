/*
 * Bean holding a Token string plus PhoneStatus and IdentityStatus integer values.
 */
package com.mm.advert.mine;

import com.mz.platform.base.BaseBean;

public class PhoneBindBean extends BaseBean {
    private static final long serialVersionUID = -3604138534989656371L;
    public String Token;
    public int PhoneStatus;
    public int IdentityStatus;
}
