/*
 * Pairs a Time string with a Desc string, both set directly as public fields.
 */
package com.mm.advert.watch.order.mail;

import com.mz.platform.base.BaseBean;

public class OrderProcessBean extends BaseBean{
    public String Time;
    public String Desc;
}
