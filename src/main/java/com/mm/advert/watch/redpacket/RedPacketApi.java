/*
 * Fetches and parses two kinds of red-packet claim records: a single claim's detail and a blessing
 * red packet's claim record. Each request method posts the caller's parameters to its fixed
 * endpoint through the shared RequestManager and returns the post call's String result, with the
 * response going to the caller's callback. Each parse method takes raw response text, unwraps the
 * Data field of the common BaseResponseBean envelope into the matching bean, and never returns
 * null.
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

import java.lang.reflect.Type;

public class RedPacketApi {


	/*--------------------------------------- 领取详情 start-----------------------------------------------*/
	
	/**
	 * 解析获取领取详情响应结果
	 * @param result
	 * @return
	 */
	public static RedPacketRecordDetailBean parseRecordDetail(String result) {
		// Starts with an empty bean so callers get a usable object when parsing fails or the
		// response carries no Data.
		RedPacketRecordDetailBean detailBean = new RedPacketRecordDetailBean();
		try {
			// The anonymous TypeToken subclass keeps the full generic type, so Gson builds Data as
			// the concrete bean instead of a generic map.
			@SuppressWarnings({ "unchecked", "rawtypes" })
			Type type = new TypeToken<BaseResponseBean<RedPacketRecordDetailBean>>(){}.getType();
			BaseResponseBean<RedPacketRecordDetailBean> baseBean = new Gson().fromJson(result, type);
			
			// A null envelope, from empty input, or a null Data field keeps the empty default
			// bean.
			if (baseBean != null && baseBean.Data != null) {
				detailBean = baseBean.Data;
			}
		} catch (Exception e) {
			// Malformed JSON or a type mismatch is swallowed here, and the default bean is still
			// returned.
			e.printStackTrace();
		}
		return detailBean;
	}
	
	/*--------------------------------------- 领取详情 end-----------------------------------------------*/
	
	/**
	 * 获取领取记录详情
	 * @param context
	 * @param params
	 * @param callback
	 * @return
	 */
	public static String requestRecordDetail(Context context, RequestParams params, ApiRequestHandler<JSONObject> callback) {
		RequestManager manager = RequestManager.getInstance(context);
		return manager.post(ApiUrls.RED_PACKET_RECORD_DETAIL, params, callback);
	}
	
	
	/*--------------------------------------- 获取祝福红包领取记录 start-----------------------------------------------*/
	
	/**
	 * 解析获取祝福红包领取记录响应结果
	 * @param result
	 * @return
	 */
	public static BlessRedPacketRecordBean parseBlessRecord(String result) {
		BlessRedPacketRecordBean detailBean = new BlessRedPacketRecordBean();
		try {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			Type type = new TypeToken<BaseResponseBean<BlessRedPacketRecordBean>>(){}.getType();
			BaseResponseBean<BlessRedPacketRecordBean> baseBean = new Gson().fromJson(result, type);
			
			// Same fallback as the record detail parse: a missing envelope or Data leaves the
			// freshly created empty bean.
			if (baseBean != null && baseBean.Data != null) {
				detailBean = baseBean.Data;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return detailBean;
	}
	
	/**
	 * 获取祝福红包领取记录
	 * @param context
	 * @param params
	 * @param callback
	 * @return
	 */
	public static String requestBlessRecord(Context context, RequestParams params, ApiRequestHandler<JSONObject> callback) {
		RequestManager manager = RequestManager.getInstance(context);
		return manager.post(ApiUrls.BLESS_RED_PACKET_RECORD, params, callback);
	}
	
	/*--------------------------------------- 获取祝福红包领取记录 end-----------------------------------------------*/
	
}
