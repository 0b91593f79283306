/*
 * Holds the AddressCode that the save-address response carries back in its Data.
 */
package com.mm.advert.watch.store.mine;

import com.mz.platform.base.BaseBean;

public class AddAddrBean extends BaseBean {
    private static final long serialVersionUID = 1L;

    /**
     * 收货地址代码
     */
    public long AddressCode;

}
