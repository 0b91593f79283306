/*
 * Parameters nested in a banner: an article id, a code and a picture/video type.
 */
package com.mm.advert.watch.city;

import com.mz.platform.base.BaseBean;

public class CityBannerIdBean extends BaseBean {
	public long ArticleId;
	public String Code;
	public int PictureVideoType;
}
