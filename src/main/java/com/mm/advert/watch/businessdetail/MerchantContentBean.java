/*
 * Holds one content entry: text, a picture address and a link address.
 */
package com.mm.advert.watch.businessdetail;

import com.mz.platform.base.BaseBean;

public class MerchantContentBean extends BaseBean {
    private static final long serialVersionUID = 3583580012857302222L;

    public String ContentTxt;
    public String PictureUrl;
    public String LinkUrl;
}
