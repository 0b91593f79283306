package com.mm.advert.watch.store.productdetails;

import android.content.Context;
import android.text.TextUtils;

import com.mm.advert.config.ApiUrls;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;

import org.json.JSONObject;

/**
 * 关注 / 取消关注（商家、店铺等）
 */
public class AttentionApi {

	/**
	 * @param targetId 关注对象
	 * @param type     关注类型（50 店铺）
	 * @param captcha  图片验证码，可为空
	 * @param follow   true 关注，false 取消关注
	 * @return 请求key
	 */
	public static String requestAttention(Context context, long targetId, int type, String captcha, boolean follow,
			ApiRequestHandler<JSONObject> handler) {
		RequestParams params = new RequestParams();
		params.put("TargetId", targetId);
		params.put("Type", type);
		params.put("IsAttention", follow);
		if (!TextUtils.isEmpty(captcha)) {
			params.put("CaptchaCode", captcha);
		}
		return RequestManager.getInstance(context).post(ApiUrls.ATTENTION, params, handler);
	}
}
