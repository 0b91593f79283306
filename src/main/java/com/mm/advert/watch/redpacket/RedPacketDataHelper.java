/*
 * Parses red packet JSON with Gson and sends two red packet HTTP requests through the shared
 * RequestManager. The two parse methods fail in different ways. The extra-data parser returns
 * null, while the bless-detail parser unwraps the BaseResponseBean envelope and falls back to an
 * empty bean, so its callers never get null. The request methods return the string RequestManager
 * gives back for the call and leave response handling to the supplied ApiRequestHandler.
 */
package com.mm.advert.watch.redpacket;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.config.ApiUrls;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;

import org.json.JSONObject;

/**
 * 拆红包业务辅助类
 */
public class RedPacketDataHelper {

	/**
	 * 解析出额外信息
	 * 
	 * @param json
	 *            广告extra字段
	 */
	public static RedPacketHomeExtraData parseExtraData(String json) {
		// Stays null when Gson throws, so callers must null-check the result.
		RedPacketHomeExtraData extraData = null;
		try {
			extraData = new Gson().fromJson(json,
					new TypeToken<RedPacketHomeExtraData>() {
					}.getType());
			if (extraData == null)
				extraData = null;
		} catch (Exception e) {
			extraData = null;
			e.printStackTrace();
		}
		return extraData;
	}

	/**
	 * 请求红包详情
	 */
	public static String requestDetail(Context context, RequestParams requestParams,
			ApiRequestHandler<JSONObject> apiRequestHandler) {
		String redPacketDetailUrl = ApiUrls.redPacketDetailUrl;
		// Detail is fetched by GET with parameters the caller builds, unlike the slogan call
		// below, which builds its own three parameters and uses POST.
		return RequestManager.getInstance(context).get(redPacketDetailUrl,
				requestParams, apiRequestHandler);
	}

	/**
	 * 获取广告关键字(核心词)
	 * 
	 * @param redbagDetailId
	 *            红包详情ID
	 * @param sloganCoreWord
	 *            口令广告关键字
	 */
	public static String requestSloganDetail(Context context, String redbagDetailId,
			String sloganCoreWord, int advertType,
			ApiRequestHandler<JSONObject> apiRequestHandler) {
		RequestParams params = new RequestParams();
		params.put("RedbagDetailId", redbagDetailId);
		params.put("SloganCoreWord", sloganCoreWord);
		params.put("Type", advertType);
		String redPacketDetailUrl = ApiUrls.sloganDetailUrl;
		return RequestManager.getInstance(context).post(
				redPacketDetailUrl, params, apiRequestHandler);
	}

	/**
	 * 解析祝福红包实体
	 */
	public static BlessRedPacketDetailBean parseBlessDetail(String json) {
		BlessRedPacketDetailBean blessDetail = new BlessRedPacketDetailBean();
		try {
			BaseResponseBean<BlessRedPacketDetailBean> baseResponse = new Gson()
					.fromJson(json,
							new TypeToken<BaseResponseBean<BlessRedPacketDetailBean>>() {
							}.getType());
			// A response without Data keeps the empty bean created above rather than returning
			// null.
			if (baseResponse != null && baseResponse.Data != null)
				blessDetail = baseResponse.Data;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return blessDetail;
	}

}
