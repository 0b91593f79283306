/*
 * Static helpers for the blessing red packet screens. Each request method posts to one fixed API
 * URL through the shared RequestManager and returns the string that post call gives back. Each
 * parse method turns a response body into a bean by reading it with Gson as a BaseResponseBean
 * wrapper and returning the wrapper's Data field. The two kinds are not linked here: a caller
 * passes the text its handler receives to the matching parser.
 */
package com.mm.advert.mine.blesspacket;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.config.ApiUrls;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;

import java.util.List;

import org.json.JSONObject;

/**
 * 祝福红包--接口请求
 */
public class BlessRedPacketApi extends ApiHelper {

	/**
	 * 个人信息接口
	 */
	public static String requestPersonalInfo(Context context, ApiRequestHandler<JSONObject> responseHandler) {
		// No request parameters are sent; the caller's handler gets the JSON response and may feed
		// its text to parsePersonalInfo.
		return RequestManager.getInstance(context).post(ApiUrls.PERSONAL_INFO, responseHandler);
	}

	/**
	 * 解析个人信息
	 */
	public static PersonalInfoBean parsePersonalInfo(String json) {
		PersonalInfoBean personalInfoBean = null;
		try {
			if (json != null) {
				Gson gson = new Gson();
				// The anonymous TypeToken subclass keeps the full generic type, so Gson fills Data
				// as a PersonalInfoBean rather than a generic map.
				BaseResponseBean<PersonalInfoBean> objResp = gson.fromJson(json, new TypeToken<BaseResponseBean<PersonalInfoBean>>() {
				}.getType());
				if (objResp != null) {
					personalInfoBean = objResp.Data;
				}
			}
		} catch (Exception e) {
			// Malformed JSON or a type mismatch is printed and swallowed, so a null result can
			// mean a null body, a missing Data field or a parse failure.
			e.printStackTrace();
		}

		return personalInfoBean;
	}

	/**
	 * 红包模板--接口请求
	 */
	public static String requestTemplates(Context context, ApiRequestHandler<JSONObject> responseHandler) {
		return RequestManager.getInstance(context).post(ApiUrls.RED_PACKET_TEMPLATES, responseHandler);
	}

	/**
	 * 红包模板--数据解析
	 */
	public static List<RedPacketTemplateBean> parseTemplateList(String json) {
		List<RedPacketTemplateBean> redPacketTemplateBean = null;
		try {
			// This parser has no explicit null check on json, and the list it returns can be null
			// as well as empty, so callers must handle both.
			BaseResponseBean<List<RedPacketTemplateBean>> objResp = new Gson().fromJson(json, new TypeToken<BaseResponseBean<List<RedPacketTemplateBean>>>() {
			}.getType());
			if (objResp != null) {
				redPacketTemplateBean = objResp.Data;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return redPacketTemplateBean;
	}

	/**
	 * 保存结果--数据解析
	 */
	public static SaveRedbagBean parseSaveResult(String json) {
		SaveRedbagBean saveRedbagResultBean = null;
		try {
			if (json != null) {
				Gson gson = new Gson();
				BaseResponseBean<SaveRedbagBean> objResp = gson.fromJson(json, new TypeToken<BaseResponseBean<SaveRedbagBean>>() {
				}.getType());
				if (objResp != null) {
					saveRedbagResultBean = objResp.Data;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return saveRedbagResultBean;
	}

	/**
	 * 祝福红包详情
	 */
	public static String requestThrowDetail(Context context, long blessRedPacketAdvertCode, long blessRedPacketThrowCode, ApiRequestHandler<JSONObject> responseHandler) {
		RequestParams params = new RequestParams();
		// The two codes go into the parameters as longs under the keys AdvertCode and ThrowCode,
		// which the server reads by those exact names.
		params.put("AdvertCode", blessRedPacketAdvertCode);// Long
		params.put("ThrowCode", blessRedPacketThrowCode);// Long
		return RequestManager.getInstance(context).post(ApiUrls.BLESS_RED_PACKET_DETAIL, params, responseHandler);
	}

	/**
	 * 解析祝福详情
	 */
	public static MyBlessRedPacketDetailBean parseBlessDetail(String json) {
		MyBlessRedPacketDetailBean blessRedPacketDetailBean = null;
		try {
			if (json != null) {
				Gson gson = new Gson();
				BaseResponseBean<MyBlessRedPacketDetailBean> objResp = gson.fromJson(json, new TypeToken<BaseResponseBean<MyBlessRedPacketDetailBean>>() {
				}.getType());
				if (objResp != null) {
					blessRedPacketDetailBean = objResp.Data;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return blessRedPacketDetailBean;
	}
}
