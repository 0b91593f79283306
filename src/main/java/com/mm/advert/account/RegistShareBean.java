/*
 * Data bean for a registration share: title, text, click link and picture.
 */
package com.mm.advert.account;

import com.mz.platform.base.BaseBean;

public class RegistShareBean extends BaseBean{
	public String Title;
	public String Content;
	public String ClickUrl;
	public String 	PictureUrl;
}
