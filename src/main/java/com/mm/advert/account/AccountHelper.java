/*
 * Keeps the signed-in user's login result and per-account portrait URLs in ConfigStore, and sends
 * the two kinds of login request. loadLoginBean restores the saved result into AppConfig.loginBean
 * and only then refreshes permission flags, so the flags are computed from the restored bean. The
 * request methods only build parameters and post them. The response goes to the caller's handler,
 * and the returned request key lets the caller track the request.
 */
package com.mm.advert.account;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.config.AppConfig;
import com.mm.advert.mine.PermissionBusiness;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.util.ConfigStore;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;

import org.json.JSONObject;

/**
 * 登录与登录信息
 */
public class AccountHelper {

	/**
	 * Prefixed to the account name so each account has its own portrait entry.
	 */
	private static final String PORTRAIT_KEY = "portrait_";

	/**
	 * 从本地保存的登录结果（ConfigStore "login"）恢复 AppConfig.loginBean
	 */
	public static void loadLoginBean(Context context) {
		String login = ConfigStore.getInstance(context).getString("login", "");
		if (TextUtils.isEmpty(login)) {
			return;
		}
		try {
			// A missing Data field or a parse failure leaves any existing loginBean unchanged.
			BaseResponseBean<LoginBean> bean = new Gson().fromJson(login, new TypeToken<BaseResponseBean<LoginBean>>() {
			}.getType());
			if (bean != null && bean.Data != null) {
				AppConfig.loginBean = bean.Data;
				PermissionBusiness.refreshPermissionFlags();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 账号密码登录
	 *
	 * @return 请求key
	 */
	public static String requestLogin(Context context, String userName, String pwd, ApiRequestHandler<JSONObject> handler) {
		RequestParams params = new RequestParams();
		params.put("UserAccount", userName);
		params.put("Password", pwd);
		params.put("key_rsa_encrypt", AppConfig.rsaEncrypt); //启用加密标记
		return RequestManager.getInstance(context).post(ApiUrls.LOGIN, params, handler);
	}

	/**
	 * 第三方授权码登录
	 *
	 * @param type 1 微信
	 * @return 请求key
	 */
	public static String requestLoginByCode(Context context, String authCode, int type, ApiRequestHandler<JSONObject> handler) {
		RequestParams params = new RequestParams();
		params.put("Code", authCode);
		params.put("Type", type);
		return RequestManager.getInstance(context).post(ApiUrls.LOGIN_BY_CODE, params, handler);
	}

	/**
	 * 该账号上次保存的头像地址
	 */
	public static String loadPortrait(Context context, String userName) {
		// An empty name returns null rather than reading a key that is just the prefix.
		if (TextUtils.isEmpty(userName)) {
			return null;
		}
		return ConfigStore.getInstance(context).getString(PORTRAIT_KEY + userName, null);
	}

	public static void savePortrait(Context context, String userName, String photoUrl) {
		if (!TextUtils.isEmpty(userName)) {
			ConfigStore.getInstance(context).putString(PORTRAIT_KEY + userName, photoUrl);
		}
	}
}
