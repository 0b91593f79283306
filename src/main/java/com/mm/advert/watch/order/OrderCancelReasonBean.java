/*
 * Data holder for one order cancel reason: a numeric code and its text.
 */
package com.mm.advert.watch.order;

import com.mz.platform.base.BaseBean;

public class OrderCancelReasonBean extends BaseBean {

    private static final long serialVersionUID = 1076413760774048573L;
    public int Code;
    public String Content;
}
