/*
 * Static helpers for the shop, public-service organization and business-license screens. Each
 * request method packs its arguments into RequestParams and passes them to the RequestManager
 * singleton with the caller's callback, returning the string that call produces. The parse methods
 * read the BaseResponseBean envelope and return its Data field. They return null for null input or
 * any parse failure.
 */
package com.mm.advert.watch.businessdetail;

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

/**
 * 
 * 类说明：接口类
 */
public class BusinessApi {
	/**
	 *
	 * @param publicServiceOrgId 公益组织ID
	 * @param callBack 接口回调
	 * @return
	 */
	public static String requestOrganizationDetail(Context context, long publicServiceOrgId, int comefrom,
			ApiRequestHandler<JSONObject> callBack) {
		// The two arguments are posted as PublicServiceOrgId and Comefrom, and the result is the
		// string returned by post.
		RequestParams params = new RequestParams();
		params.put("PublicServiceOrgId", publicServiceOrgId);
		params.put("Comefrom", comefrom);
		return RequestManager.getInstance(context).post(ApiUrls.PUBLIC_SERVICE_ORG_DETAIL, params, callBack);
	}

	/**
	 * 公益组织详情
	 * 
	 * @param json
	 * @return
	 */
	public static OrganizationDetailBean parseOrganizationDetail(String json) {
		// Null input skips parsing and yields null. If fromJson throws, or returns null so that
		// reading base.Data throws, the catch also leaves bean null.
		OrganizationDetailBean bean = null;
		try {
			Gson gson = new Gson();
			if (null != json) {
				// The anonymous TypeToken subclass keeps the full generic type, so Gson can build
				// Data as an OrganizationDetailBean rather than a generic map.
				Type datatype = new TypeToken<BaseResponseBean<OrganizationDetailBean>>() {
				}.getType();
				BaseResponseBean<OrganizationDetailBean> base = gson.fromJson(json, datatype);
				bean = base.Data;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * 请求店铺头部信息
	 * 
	 * @param shopId 店铺id
	 * @param callBack 接口回调
	 * @return
	 */
	public static String requestShopHead(Context context, long shopId, ApiRequestHandler<JSONObject> callBack) {
		// Only the shop id is sent, under the key ShopId.
		RequestParams param = new RequestParams();
		param.put("ShopId", shopId);
		return RequestManager.getInstance(context).post(ApiUrls.SHOP_HEAD_INFO, param, callBack);
	}

	/**
	 * @param json 接口返回数据
	 * @return
	 */
	public static ShopHeadBean parseShopHead(String json) {
		// Follows the same envelope pattern as parseOrganizationDetail: null input or any
		// exception returns null.
		ShopHeadBean headbean = null;
		try {
			if (json != null) {
				Gson gson = new Gson();

				Type datatype = new TypeToken<BaseResponseBean<ShopHeadBean>>() {
				}.getType();
				BaseResponseBean<ShopHeadBean> base = gson.fromJson(json, datatype);
				headbean = base.Data;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return headbean;
	}

	/**
	 * 请求工商执照信息
	 * 
	 * @param businessId 商家id
	 * @param licenseType
	 * @param callBack 接口回调
	 * @return
	 */
	public static String requestBusinessInfo(Context context, long businessId, int licenseType,
			ApiRequestHandler<JSONObject> callBack) {
		// Unlike the other requests here this one uses GET. The business id is sent under the key
		// Code and the license type under Type.
		RequestParams params = new RequestParams();
		params.put("Code", businessId);
		params.put("Type", licenseType);
		return RequestManager.getInstance(context).get(ApiUrls.BUSINESS_LICENSE_INFO, params, callBack);
	}
}
