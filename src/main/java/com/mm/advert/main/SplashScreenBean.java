/*
 * Splash screen data filled by Gson; field names match the JSON keys.
 */
package com.mm.advert.main;

import com.mz.platform.base.BaseBean;

public class SplashScreenBean extends BaseBean {
	public String PictureUrl;
	public String LinkUrl;
	public String StartTime;
	public String EndTime;
}
