/*
 * Data holder for one advert entry with its ID, name, type, picture URL and slogan.
 */
package com.mm.advert.watch.businessdetail;

import com.mz.platform.base.BaseBean;

public class AdvertBean extends BaseBean {
	private static final long serialVersionUID = -8499494656737640172L;
	public long Id;
	public String Name;
    public int Type;
    public String PictureUrl;
    public String Slogen;
}
