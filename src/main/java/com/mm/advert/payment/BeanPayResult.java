/*
 * Carries a payment result as a single int Status code.
 */
package com.mm.advert.payment;

import com.mz.platform.base.BaseBean;

public class BeanPayResult extends BaseBean {
    private static final long serialVersionUID = 1L;

    public int Status;
}
