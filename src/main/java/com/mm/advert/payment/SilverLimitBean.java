/*
 * Wraps a single dictionary entry holding the silver limit value.
 */
package com.mm.advert.payment;

import com.mz.platform.base.BaseBean;
import com.mz.platform.common.DictionaryBean;

public class SilverLimitBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    public DictionaryBean SilverLimit;
}
