/*
 * Response data whose SecurityCode PhoneAuthActivity forwards to bind step two.
 */
package com.mm.advert.mine;

import com.mz.platform.base.BaseBean;

public class PhoneBindSetPwdBean extends BaseBean {
    private static final long serialVersionUID = -6090846668469460170L;
    public String SecurityCode;
}
