/*
 * Posts a parent category id to the product category list endpoint, and separately turns a JSON
 * response string into category beans. requestChildCategories sends the request, and the caller
 * later passes the response text to parseCategoryList.
 */
package com.mm.advert.watch.store;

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

public class ProductCategoryApi extends ApiHelper {
	public static String requestChildCategories(Context context, int parentId, ApiRequestHandler<JSONObject> handler) {
		RequestParams params = new RequestParams();
		params.put("ParentId", parentId);
		return RequestManager.getInstance(context).post(ApiUrls.PRODUCT_CATEGORY_LIST, params, handler);
	}

	/**
	 * Returns null, not an empty list, when data is null, when Gson throws (the stack trace is
	 * printed and swallowed), or when parsing yields no bean. Otherwise it returns the envelope's
	 * Data, which may itself be null.
	 */
	public static List<ProductListCategoryBean> parseCategoryList(String data) {
		List<ProductListCategoryBean> result = null;
		if (data != null) {
			try {
				Gson gson = new Gson();
				BaseResponseBean<List<ProductListCategoryBean>> jsonBean = gson.fromJson(data, new TypeToken<BaseResponseBean<List<ProductListCategoryBean>>>() {
				}.getType());
				if (jsonBean != null) {
					result = jsonBean.Data;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return result;
	}

}
