/*
 * Wraps the advert-watching HTTP calls and decodes an integer payload from their JSON replies.
 * Each request method packs its arguments into a RequestParams map under fixed server field names
 * and posts it through the shared RequestManager. It returns the string that post gives back,
 * which the activities hand to their progress dialogs, while the reply arrives later on the
 * supplied handler. Callers run parseIntegerData on both success and error bodies to pull out the
 * Data field.
 */
package com.mm.advert.watch;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.config.ApiUrls;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class AdvertApi {

	/**
	 * Returns null when the input is null, when Gson cannot parse it (the exception is printed and
	 * swallowed), or when the body carries no Data. Callers treat null as "no amount given".
	 */
	public static Integer parseIntegerData(String errorDesc) {
		Integer content = null;
		if (errorDesc != null) {
			try {
				// The anonymous TypeToken subclass keeps the generic argument, so Gson builds
				// BaseResponseBean with Data typed as Integer rather than as a raw number.
				Type shopPageType = new TypeToken<BaseResponseBean<Integer>>() {
				}.getType();
				content = ((BaseResponseBean<Integer>) (new Gson()
						.fromJson(errorDesc, shopPageType))).Data;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return content;
	}

	/**
	 * 用户反馈或提交联系方式
	 */
	public static String submitContactInfo(Context context, long throwCode,
			int advertType, int newType, String content, String phone,
			String qq, String email, ApiRequestHandler<JSONObject> handler) {
		RequestParams params = new RequestParams();
		// The server field names differ from the parameter names here: throwCode is sent as
		// "Code", advertType as "Type" and newType as "ExtendId".
		params.put("Code", throwCode);
		params.put("Type", advertType);
		params.put("Content", content);
		params.put("Phone", phone);
		params.put("QQ", qq);
		params.put("Email", email);
		params.put("ExtendId", newType);
		return RequestManager.getInstance(context).post(ApiUrls.SUBMIT_CONTACT_INFO_URL, params, handler);
	}

	/**
	 * 请求广告详情接口
	 */
	public static String requestAdvertDetail(Context context, long throwCode,
			long advertCode, int advertType, long categoryId,
			ApiRequestHandler<JSONObject> requestHandler) {
		RequestParams params = new RequestParams();
		params.put("ThrowCode", throwCode);
		params.put("AdvertCode", advertCode);
		params.put("AdvertType", advertType);
		params.put("CategoryId", categoryId);
		return RequestManager.getInstance(context).post(ApiUrls.ADVERT_DETAIL_URL, params, requestHandler);
	}

	/**
	 * 点读接口
	 */
	public static String requestSloganAdvert(Context context, long throwCode,
			long advertCode, int advertType, String sloganCoreWord,
			long categoryId, int newType,
			ApiRequestHandler<JSONObject> requestHandler) {
		RequestParams params = new RequestParams();
		params.put("ThrowCode", throwCode);
		params.put("AdvertCode", advertCode);
		params.put("AdvertType", advertType);
		params.put("SloganCoreWord", sloganCoreWord);
		params.put("CategoryId", categoryId);
		params.put("Type", newType);
		return RequestManager.getInstance(context).post(ApiUrls.SLOGAN_ADVERT_URL, params, requestHandler);
	}

}
