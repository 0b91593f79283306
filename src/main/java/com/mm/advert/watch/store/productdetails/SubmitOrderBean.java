/*
 * Order submission data: the product code, the quantity, and the chosen spec text and id.
 */
package com.mm.advert.watch.store.productdetails;

import com.mz.platform.base.BaseBean;

public class SubmitOrderBean extends BaseBean {

    /**
     * A fixed id keeps serialized copies readable after compatible changes to the class.
     */
    private static final long serialVersionUID = -7560374131590144869L;
    public long ProductCode;
    public int TransQty;
    public String ProductSpec;
    public String SpecId;
}
