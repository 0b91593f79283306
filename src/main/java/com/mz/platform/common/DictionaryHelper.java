/*
 * Builds GET requests for dictionary data and turns the JSON replies into typed lists or beans
 * with Gson. The get methods put the codes into RequestParams, pass them to the RequestManager for
 * the context, and return the string that get returns, while the reply goes to the given handler.
 * Callers then pass the handler's JSON, as text, to the matching parse method. Each parse method
 * reads the reply as a BaseResponseBean wrapper and returns its Data, or null when the text does
 * not parse.
 */
package com.mz.platform.common;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.payment.SilverLimitBean;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;

import java.util.List;

import org.json.JSONObject;

public class DictionaryHelper {
	/**
	 * 查询单种字典项数据
	 * 
	 * @param context
	 * @param dictionary_code
	 * @param apiRequestHandler
	 * @return
	 */
	public static String getDictionary(Context context,
			String dictionary_code,
			ApiRequestHandler<JSONObject> apiRequestHandler) {
		// Sends need_cache_key as true; getDictionaryNoCache below builds the same request without
		// that flag.
		RequestParams params = new RequestParams();
		params.put("DictionaryCode", dictionary_code);
		params.put("need_cache_key", true);

		return RequestManager.getInstance(context).get(ApiUrls.DICTIONARY,
				params, apiRequestHandler);
	}

	/**
	 * 查询单种字典项数据
	 * 
	 * @param context
	 * @param dictionary_code
	 * @param apiRequestHandler
	 * @return
	 */
	public static String getDictionaryNoCache(Context context,
                                              String dictionary_code,
                                              ApiRequestHandler<JSONObject> apiRequestHandler) {
		RequestParams params = new RequestParams();
		params.put("DictionaryCode", dictionary_code);

		return RequestManager.getInstance(context).get(ApiUrls.DICTIONARY,
				params, apiRequestHandler);
	}

	/**
	 * 解析单种字典项中数据
	 * 
	 * @param response
	 * @return
	 */
	public static List<DictionaryBean> parseDictionaryBeanList(String response) {
		BaseResponseBean<List<DictionaryBean>> b = null;
		try {
			Gson gson = new Gson();
			// The anonymous TypeToken subclass keeps the generic type, so Gson can build a List of
			// DictionaryBean inside the wrapper. Any parse exception is printed and leaves b null,
			// so the method returns null.
			b = gson.fromJson(response, new TypeToken<BaseResponseBean<List<DictionaryBean>>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (b != null) {
			// Data is null when the reply carries none, so a null result can mean either a parse
			// failure or a missing field.
			return b.Data;
		} else {
			return null;
		}
	}
	
	/**
	 * 查询多种字典数据
	 * 
	 * @param context
	 * @param dictionary_codes
	 * @param apiRequestHandler
	 * @return
	 */
	public static String getDictionaries(Context context,
			List<String> dictionary_codes, boolean isGetCache, ApiRequestHandler<JSONObject> apiRequestHandler) {
		int index = 0;
		RequestParams params = new RequestParams();
		// Keys are indexed from zero in list order, so codes A and B become DictionaryCodes[0]=A
		// and DictionaryCodes[1]=B. An empty list sends only need_cache_key.
		for (String code : dictionary_codes) {
			params.put("DictionaryCodes[" + index + "]", code);
			index++;
		}
		params.put("need_cache_key", isGetCache);
		
		return RequestManager.getInstance(context).get(ApiUrls.fx,
				params, apiRequestHandler);
	}

	/**
	 * 解析字典数据
	 * 
	 * @param response
	 * @return
	 */
	public static List<com.mz.platform.common.DictBean> parseDictionaryList(
			String response) {
		BaseResponseBean<List<com.mz.platform.common.DictBean>> b = null;
		try {
			Gson gson = new Gson();
			b = gson.fromJson(response, new TypeToken<BaseResponseBean<List<com.mz.platform.common.DictBean>>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (b != null) {
			return b.Data;
		} else {
			return null;
		}
	}

	public static SilverLimitBean parseSilverLimit(String response) {
		BaseResponseBean<SilverLimitBean> b = null;
		try {
			Gson gson = new Gson();
			b = gson.fromJson(response, new TypeToken<BaseResponseBean<SilverLimitBean>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns null both when the text fails to parse and when the wrapper has no Data.
		if (b != null && b.Data != null) {
			return b.Data;
		} else {
			return null;
		}
	}
}
