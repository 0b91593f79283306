/*
 * Serializable record of one history contact: picture link, name and phone number.
 */
package com.mm.advert.mine.silver;

import com.mz.platform.base.BaseBean;

public class SelectContactsBean extends BaseBean {
    private static final long serialVersionUID = -7632685614642266550L;
    public String PictureUrl;
    public String Name;
    public String Phone;
}
