/*
 * Mutable bag of share settings read by ShareHelper.showShareWithPlatforms, which copies the
 * non-null content fields onto the share dialog, passes slient as the direct-share flag, and
 * attaches the two callbacks and the custom button.
 */
package com.mz.platform.util.sharesdk;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.CustomerLogo;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.mz.platform.base.BaseBean;

public class PropertyBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	public String ShareId;
	public String Key;
	public String RefId;
	public long RefCode;
	public int RefType;
	public String RefName;
	/**
	 * A non-empty path makes ShareHelper use share type 11 and write this path into the Wechat
	 * platform settings.
	 */
	public String MiniProgramPath;

	public int notifyIconResId = -1;
	public String notifyTitle = null;
	/**
	 * Defaults to empty rather than null, so ShareHelper passes an address unless this is set to
	 * null.
	 */
	public String address = "";

	public String Title = null;
	public String titleUrl = null;
	public String Content = null;
	public String imagePath = null;
	public String PictureUrl = null;
	public String ClickUrl = null;
	public String filePath = null;
	public String comment = null;
	public String site = null;
	public String siteUrl = null;

	public String venueName = null;
	public String venueDescription = null;

	public float latitude = 0f;
	public float longitude = 0f;

	/**
	 * 是否直接分享
	 */
	public boolean slient = true;

	public String platform = null;

	/**
	 * 分享回调，用于修改分享内容。
	 */
	public ShareContentCustomizeCallback callback = null;

	public PlatformActionListener callbackResult = null;

	public CustomerLogo customItem;

}
