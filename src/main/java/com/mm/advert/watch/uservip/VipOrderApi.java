/*
 * Parses a JSON response string into the BeanOrder held in its Data field, and posts caller-built
 * parameters to the order-list and order-detail endpoints through the shared RequestManager, with
 * results going to the caller's handler.
 */
package com.mm.advert.watch.uservip;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.payment.BeanOrder;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;

import org.json.JSONObject;

public class VipOrderApi {

    /**
     * 解析BeanOrder类型
     */
    public static BeanOrder parseBeanOrder(String jsonData) {
        BaseResponseBean<BeanOrder> baseDto = new BaseResponseBean<BeanOrder>();
        try {
            Gson gson = new Gson();
            // Malformed JSON is caught and printed, so the method returns Data of the bean built
            // above instead of throwing; Gson returns null for null or empty input, and the check
            // below turns that into a null result.
            baseDto = gson.fromJson(jsonData,
                    new TypeToken<BaseResponseBean<BeanOrder>>(){}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseDto == null ? null : baseDto.Data;
    }

    /**
     * 订单列表
     * 
     * */
	public static String requestOrderList(Context context, RequestParams params,
			ApiRequestHandler<JSONObject> apiRequestHandler) {
        return RequestManager.getInstance(context).post(ApiUrls.URL_ORDER_LIST,params, apiRequestHandler);
    }
    
    /**
     * 订单详情
     * 
     * */
	public static String requestOrderDetail(Context context, RequestParams params,
			ApiRequestHandler<JSONObject> apiRequestHandler){
		return RequestManager.getInstance(context).post(ApiUrls.URL_ORDER_DETAIL,params, apiRequestHandler);
	}

}
