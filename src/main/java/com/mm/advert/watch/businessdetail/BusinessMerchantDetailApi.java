/*
 * Requests and parses a merchant's detail. requestBusinessDetail posts the shop id to the shop
 * detail endpoint and passes the caller's handler to the request manager. parseBusinessDetail
 * turns a raw JSON response string into the detail bean.
 */
package com.mm.advert.watch.businessdetail;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.config.ApiUrls;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;

import org.json.JSONObject;

public class BusinessMerchantDetailApi extends ApiHelper {

    /**
     * 获取商家详情
     */
    public static String requestBusinessDetail(Context c, final long shopId,
            final ApiRequestHandler<JSONObject> handler) {
        RequestParams p = new RequestParams();
        // The id is sent boxed under the key ShopId.
        p.put("ShopId", Long.valueOf(shopId));
        return RequestManager.getInstance(c).post(ApiUrls.SHOP_DETAIL, p, handler);
    }

    /**
     * 解析商家详情
     */
    public static BusinessMerchantDetailBean parseBusinessDetail(
            String httpResult) {
        BusinessMerchantDetailBean data = null;
        BaseResponseBean<BusinessMerchantDetailBean> baseBean = null;
        try {
            if (httpResult != null) {
                // The anonymous TypeToken subclass keeps the generic argument, so Gson fills Data
                // as a BusinessMerchantDetailBean. Null input, or any exception thrown while
                // parsing or reading Data, returns null after the stack trace is printed.
                baseBean = new Gson().fromJson(httpResult,
                        new TypeToken<BaseResponseBean<BusinessMerchantDetailBean>>() {
                        }.getType());
                data = baseBean.Data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
}
