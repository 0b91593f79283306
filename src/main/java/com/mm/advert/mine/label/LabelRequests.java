/*
 * Static helpers that send label requests through RequestManager and parse the replies with Gson.
 * Fetch and save use the organisation endpoints when fromType is 2 and the user endpoints for any
 * other value; search sends its text as the KeyWord parameter. Each request method returns what
 * RequestManager returns, which the activity passes to showProgress or addRequestKey, while
 * results arrive through the handler. Both parsers unwrap the Data field of a BaseResponseBean and
 * return null when parsing throws or Data is absent.
 */
package com.mm.advert.mine.label;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.config.ApiUrls;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.widget.label.LabelInfoBean;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

/**标签接口*/
public class LabelRequests {

	/**
	 * 解析标签
	 * 
	 * @param json
	 * @return
	 */
	public static LabelBean parseLabelBean(String json) {
		LabelBean bean = null;
		try {
			Gson gson = new Gson();
			// The anonymous TypeToken subclass keeps the generic argument, so Gson builds a
			// LabelBean for Data.
			Type type = new TypeToken<BaseResponseBean<LabelBean>>() {
			}.getType();
			BaseResponseBean<LabelBean> beanPar = gson.fromJson(json, type);
			if (beanPar != null && beanPar.Data != null) {
				bean = beanPar.Data;	
			}
		} catch (Exception e) {
			bean = null;
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * 获取标签列表
	 * 
	 * @param context
	 * @param fromType
	 * @param handler
	 * @return
	 */
	public static String requestLabels(Context context, int fromType, ApiRequestHandler<JSONObject> handler){
		String result = null;	
		// Only 2 selects the organisation list; 1 or any other value gets the user list.
		if (fromType == 2) {
//			企业标签获取
			result = RequestManager.getInstance(context).get(
					ApiUrls.ORG_LABEL_LIST, handler);
		} else {
//			用户标签获取
			result = RequestManager.getInstance(context).get(
					ApiUrls.USER_LABEL_LIST,
					handler);
		}
		return result;
	}

	/**
	 * 提交自定义标签
	 * 
	 * @param context
	 * @param fromType
	 * @param labels
	 * @param handler
	 * @return
	 */
    public static String saveLabels(Context context, int fromType, ArrayList<LabelInfoBean> labels, ApiRequestHandler<JSONObject> handler){
		// 提交用户自定义标签
		RequestParams parma = new RequestParams();
		LabelSaveBean saveBean = new LabelSaveBean();
		saveBean.LabelList = labels;
		Gson gson = new Gson();
		// The body is LabelSaveBean's JSON, so the list travels under the LabelList key.
		String json = gson.toJson(saveBean);
		parma.setBody(json);
		String result = null;
		if (fromType == 2) {
			// 企业标签提交
			result = RequestManager.getInstance(context)
					.post(ApiUrls.SAVE_ORG_LABEL, parma, handler);
		} else {
			// 用户标签提交
			result = RequestManager.getInstance(context)
					.post(ApiUrls.SAVE_USER_LABEL, parma, handler);
		}
		return result;
	}

	/**
	 * 获取查询列表
	 * @param context
	 * @param inputStr
	 * @param handler
	 * @return
	 */
	public static String searchLabels(Context context, String inputStr, ApiRequestHandler<JSONObject> handler){
		RequestParams par = new RequestParams();
		par.put("KeyWord", inputStr);	
		String result = RequestManager.getInstance(context)
				.get(ApiUrls.SEARCH_LABEL, par, handler);
		return result;
	}
	
	/**
	 * 解析检索标签
	 * @param json
	 * @return
	 */
	public static ArrayList<LabelInfoBean> parseLabelList(String json){
		ArrayList<LabelInfoBean> anays = null;
		try {
			Gson gson = new Gson();
			Type type = new TypeToken<BaseResponseBean<ArrayList<LabelInfoBean>>>() {
			}.getType();
			BaseResponseBean<ArrayList<LabelInfoBean>> beanPar = gson.fromJson(json, type);
			// Same unwrapping as parseLabelBean. A reply without Data yields null, which the
			// activity takes as no results and hides the list.
			if (beanPar != null && beanPar.Data != null) {
				anays = beanPar.Data;	
			}
		} catch (Exception e) {
			anays = null;
			e.printStackTrace();
		}
		return anays;
	}
}
