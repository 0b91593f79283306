/*
 * Data holder for a discount: text, type code, amount and silver.
 */
package com.mm.advert.watch.order;

import com.mz.platform.base.BaseBean;

public class DiscountBean extends BaseBean {
    public String Content;
    public int Type;
    public double Amount;
    public double Silver;
}
