/*
 * Data holder with one dictionary entry, IsClose, that switches third-party login.
 */
package com.mm.advert.account;

import com.mz.platform.base.BaseBean;
import com.mz.platform.common.DictionaryBean;

/**
 * 第三方（微信）登录开关：IsClose.Value 为 "0" 时开放
 */
public class WeixinLoginSwitchBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	public DictionaryBean IsClose;
}
