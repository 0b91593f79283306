/*
 * Holds a Text string with int Default and Type fields, Type starting at 0.
 */
package com.mm.advert.account;

import com.mz.platform.base.BaseBean;

public class PhoneVerifiyBean extends BaseBean {
    private static final long serialVersionUID = 1;
    public int Default;
    public String Text;
    public int Type = 0;
}
