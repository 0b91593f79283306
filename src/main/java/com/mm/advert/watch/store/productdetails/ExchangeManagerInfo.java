/*
 * Data holder for one exchange manager: business card id, id, name and phone.
 */
package com.mm.advert.watch.store.productdetails;

import com.mz.platform.base.BaseBean;

public class ExchangeManagerInfo extends BaseBean {
    public int BusinessCardId;
    public int Id;
    public String Name;
    public String Phone;
}
