/*
 * Wraps the shop-related server calls and the parsing of their JSON replies. The request methods
 * build RequestParams and post them through the shared RequestManager, returning its request id so
 * callers can track the call. The parse methods turn response text into beans with Gson. Parse
 * exceptions are printed rather than thrown; parseEvaluates then returns null, and the others
 * return the Data of an empty response bean.
 */
package com.mm.advert.watch.city;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.config.ApiUrls;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.base.PageBean;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;

import java.util.List;

import org.json.JSONObject;

public class ShopApi {

    /**
     * Posts the shop id, boxed as a Long, to the shop info endpoint; the handler receives the JSON
     * reply.
     */
    public static String requestShopInfo(Context context, long shopId, ApiRequestHandler<JSONObject> handler){
        RequestParams params = new RequestParams();
        params.put("ShopId", Long.valueOf(shopId));
        return RequestManager.getInstance(context).post(ApiUrls.SHOP_INFO, params, handler);
    }

    /**
     * The caller supplies the full parameter set; nothing is added here.
     */
    public static String requestWithParams(Context context, RequestParams params, ApiRequestHandler<JSONObject> handler){
        return RequestManager.getInstance(context).post(ApiUrls.QUERY_WITH_PARAMS, params, handler);
    }

    /**
     * Same pattern as requestShopInfo, keyed by ProductCode and sent to the product info endpoint.
     */
    public static String requestProductInfo(Context context, long productCode, ApiRequestHandler<JSONObject> handler){
        RequestParams params = new RequestParams();
        params.put("ProductCode", Long.valueOf(productCode));
        return RequestManager.getInstance(context).post(ApiUrls.PRODUCT_INFO, params, handler);
    }

    /**
     * Expects the paged form and returns its PageData. Empty or null text returns null without
     * calling Gson, and malformed JSON returns null after the stack trace is printed.
     */
    public static List<EvaluateBean> parseEvaluates(String data){
        PageBean<EvaluateBean> evaluatePageBean = null;
        try {

            if (!TextUtils.isEmpty(data)) {
                evaluatePageBean = new Gson().fromJson(data, new TypeToken<PageBean<EvaluateBean>>() {
                }.getType());
                if (evaluatePageBean != null) {
                    return evaluatePageBean.PageData;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<CategoryItemBean> parseCategories(String data) {
        // Starts from an empty response bean, so a Gson exception leaves that bean in place and
        // its Data is returned. If Gson returns null, as it does for empty text, the method
        // returns null.
        BaseResponseBean<List<CategoryItemBean>> responseBean = new BaseResponseBean<>();
        try {

            responseBean = new Gson().fromJson(data, new TypeToken<BaseResponseBean<List<CategoryItemBean>>>() {
            }.getType());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseBean != null ? responseBean.Data : null;
    }

    /**
     * Same pattern as parseCategories, unwrapping Data as a ShopDetailBean.
     */
    public static ShopDetailBean parseShopDetail(String data) {
        BaseResponseBean<ShopDetailBean> responseBean = new BaseResponseBean<>();
        try {

            responseBean = new Gson().fromJson(data, new TypeToken<BaseResponseBean<ShopDetailBean>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseBean != null ? responseBean.Data : null;
    }

    /**
     * Same pattern as parseCategories, unwrapping Data as a GoodsDetailBean.
     */
    public static GoodsDetailBean parseGoodsDetail(String data) {
        BaseResponseBean<GoodsDetailBean> responseBean = new BaseResponseBean<>();
        try {
            responseBean = new Gson().fromJson(data, new TypeToken<BaseResponseBean<GoodsDetailBean>>() {
            }.getType());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseBean != null ? responseBean.Data : null;
    }
}
