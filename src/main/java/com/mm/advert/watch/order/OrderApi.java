/*
 * Static helpers for order requests and replies. The fetch methods post parameters through the
 * shared RequestManager and return whatever its post call returns. The parse methods read a
 * response string into a BaseResponseBean envelope with Gson and return only its Data. They catch
 * every exception, print it and return null instead of throwing, so callers must check for null.
 */
package com.mm.advert.watch.order;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.watch.order.city.CityExchangeDetailBean;
import com.mm.advert.watch.order.mail.LogisticsCompanyBean;
import com.mm.advert.watch.order.mail.MailOrderDetailBean;
import com.mm.advert.watch.order.mail.OrderProcessBean;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;

import java.util.List;

import org.json.JSONObject;

public class OrderApi {
	/**
	 * Depends only on the sign of each argument: (2, 9.5) gives 0b100 (4), (2, 0) gives 0b101 (5),
	 * and a buyNum of 0 or less gives 0b11 (3) whatever the prize.
	 */
	public static int resolveOrderType(double buyNum, double prize) {
		if (buyNum > 0) {
			return (prize > 0 ? 0b100 : 0b101);
		}
		return 0b11;
	}
	
	public static CityExchangeDetailBean parseCityExchangeDetail(String response) {
		// Starts from an empty bean, so a Gson exception returns that bean's default Data; an
		// empty response makes Gson return null, and the method then returns null.
		BaseResponseBean<CityExchangeDetailBean> result = 
				new BaseResponseBean<CityExchangeDetailBean>();
		try {
			result = new Gson().fromJson(response, 
					new TypeToken<BaseResponseBean<CityExchangeDetailBean>>() {}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result != null ? result.Data : null;
	}
	
	public static String fetchOrdersByType(Context context, int type, 
			final ApiRequestHandler<JSONObject> handler) {
		RequestParams params = new RequestParams();
		// The caller's type is sent as the Type form field; the returned value comes straight from
		// RequestManager.post.
		params.put("Type", type);
		return RequestManager.getInstance(context).post(ApiUrls.GET, params, handler);
	}
	
	
	public static String fetchCachedOrders(Context context, 
			final ApiRequestHandler<JSONObject> handler) {
		String url = ApiUrls.GET_FROM_CACHE;
		RequestParams params = new RequestParams();
		// need_cache_key is always sent as true, and no other parameters are added.
		params.put("need_cache_key", true);
		return RequestManager.getInstance(context).post(url, 
				params, handler);
	}
	
	/**
	 * Returns null when the response fails to parse or has no Data, and an empty list only when
	 * Data is an empty array.
	 */
	public static List<OrderCancelReasonBean> parseCancelReasons(String response) {
		List<OrderCancelReasonBean> data = null;
		try {
			BaseResponseBean<List<OrderCancelReasonBean>> result = new Gson().fromJson(response, 
					new TypeToken<BaseResponseBean<List<OrderCancelReasonBean>>>() {}.getType());
			if (result != null && result.Data != null) {
				data = result.Data;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
    /**
     * Same fallback as parseCityExchangeDetail: an empty envelope if parsing throws, and null if
     * Gson returns null.
     */
    public static MailOrderDetailBean parseMailOrderDetail(String response) {
        BaseResponseBean<MailOrderDetailBean> result = 
                new BaseResponseBean<MailOrderDetailBean>();
        try {
            result = new Gson().fromJson(response, 
                    new TypeToken<BaseResponseBean<MailOrderDetailBean>>() {}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result != null ? result.Data : null;
    }
    
    /**
     * Same null rules as parseCancelReasons, applied to the list of order process entries.
     */
    public static List<OrderProcessBean> parseOrderProcesses(String response) {
        List<OrderProcessBean> data = null;
        try {
            BaseResponseBean<List<OrderProcessBean>> result = new Gson().fromJson(response, 
                    new TypeToken<BaseResponseBean<List<OrderProcessBean>>>() {}.getType());
            if (result != null && result.Data != null) {
                data = result.Data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
    
    /**
     * Same null rules as parseCancelReasons, applied to the list of logistics companies.
     */
    public static List<LogisticsCompanyBean> parseLogisticsCompanies(String response) {
        List<LogisticsCompanyBean> data = null;
        try {
            BaseResponseBean<List<LogisticsCompanyBean>> result = new Gson().fromJson(response, 
                    new TypeToken<BaseResponseBean<List<LogisticsCompanyBean>>>() {}.getType());
            if (result != null && result.Data != null) {
                data = result.Data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
}
