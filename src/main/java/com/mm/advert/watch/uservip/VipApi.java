/*
 * Static helpers for the VIP screens: one parses a banner response with Gson, the other posts a
 * content-code request and returns its handle.
 */
package com.mm.advert.watch.uservip;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.config.ApiUrls;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;

import org.json.JSONObject;

public class VipApi {

	/**
	 * Returns the Data of the parsed response. A Gson failure is logged and the default bean
	 * created above is used instead; a null parse result gives null.
	 */
	public static BannerJsonBean parseBanner(String json){
		BaseResponseBean<BannerJsonBean> vipResponseBean = new BaseResponseBean<BannerJsonBean>();
		
		try {
			vipResponseBean = new Gson().fromJson(json,
					new TypeToken<BaseResponseBean<BannerJsonBean>>() {
					}.getType());
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return vipResponseBean != null ? vipResponseBean.Data : null;
	}
	
	
	/**
	 * 根据内容编码请求内容
	 */
	public static String requestContent(Context context, String catIDCode,
			ApiRequestHandler<JSONObject> handler) {
		RequestParams params = new RequestParams();
		params.put("ContentCode", catIDCode);
		return RequestManager.getInstance(context).post(ApiUrls.GET_CONTENT,
				params, handler);
	}
}
