/*
 * Static request helpers for gold and silver accounts. Each builds RequestParams, sends through
 * the RequestManager singleton for the given context and returns the String that get or post
 * returns, with results going to the supplied handler. parseMySilverBean turns a raw response into
 * a MySilverBean by unwrapping the Data field of a BaseResponseBean.
 */
package com.mm.advert.mine.silver;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.config.ApiUrls;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;

import org.json.JSONObject;

public class MySilverApi {

	/**
	 * 转送金币或银币
	 */
	public static String requestTransfer(Context context, String receiveMobile, long allNums, String transferDes, int type,
			ApiRequestHandler<JSONObject> handler) {
		// Phone, Integral and Notes are sent for both kinds of transfer.
		RequestParams params = new RequestParams();
		params.put("Phone", receiveMobile);
		params.put("Integral", allNums);
		// 留言
		params.put("Notes", transferDes);

		String url = null;
		// Type 1 posts to the gold endpoint and adds GoldNumber; any other type posts to the
		// silver endpoint.
		if (type == 1) {
			url = ApiUrls.TRANSFER_GOLD;
			params.put("GoldNumber", allNums);
		} else {
			url = ApiUrls.TRANSFER_SILVER;
			params.put("Integral", allNums);
		}
		return RequestManager.getInstance(context).post(url, params, handler);
	}

	/**
	 * 查询用户审核状态
	 */
	public static String requestCheckState(Context context, String receiveMobile, int type, ApiRequestHandler<JSONObject> handler) {
		RequestParams params = new RequestParams();
		params.put("Phone", receiveMobile);
		// The type argument is sent as CheckState.
		params.put("CheckState", type);
		return RequestManager.getInstance(context).get(ApiUrls.CHECK_STATE, params, handler);
	}

	/**
	 * 获得最新的银币，金币数量
	 */
	public static String fetchSilverInfo(Context context, ApiRequestHandler<JSONObject> handler) {
	// Plain GET with no parameters.
	return RequestManager.getInstance(context).get(ApiUrls.MY_SILVER, handler);
	}

	/**
	 * 解析数据
	 */
	public static MySilverBean parseMySilverBean(String rt) {
		// Returns null when rt is null or parsing throws; the exception is printed and not
		// rethrown.
		MySilverBean result = null;
		try {
			if (rt != null) {
				Gson gson = new Gson();
				result = ((BaseResponseBean<MySilverBean>) gson.fromJson(rt,
						new TypeToken<BaseResponseBean<MySilverBean>>() {
						}.getType())).Data;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Posts any caller-built params to any URL.
	 */
	public static String requestWithParams(Context context, String url, RequestParams params, ApiRequestHandler<JSONObject> handler) {
		return RequestManager.getInstance(context).post(url, params, handler);
	}
}
