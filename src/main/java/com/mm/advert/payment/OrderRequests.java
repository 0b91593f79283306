/*
 * Holds static helpers for order calls. Three POST requests send only the order serial number to
 * the refresh, cancel or confirm URL through the shared RequestManager. A parser turns a refresh
 * response into a RefreshOrderBean.
 */
package com.mm.advert.payment;

import com.mm.advert.config.ApiUrls;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 有关于订单的请求
 * 
 */
public class OrderRequests
{
	/**
	 * 解析"刷新订单"区返回的订单信息
	 * @param response
	 */
	public static final RefreshOrderBean parseRefreshOrder(String response)
	{
		RefreshOrderBean result = null;
		try
		{
			// A null response skips parsing and yields null.
			if (null != response)
			{
				Type type = new TypeToken<BaseResponseBean<RefreshOrderBean>>() {
				}.getType();
				// Gson reads the whole response as a BaseResponseBean wrapper and keeps only its
				// Data field; a parse failure, or a wrapper that comes back null, throws inside
				// the try and makes the method return null.
				BaseResponseBean<RefreshOrderBean> resultObj = (BaseResponseBean<RefreshOrderBean>) new Gson().fromJson(response, type);
				result = resultObj.Data;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	
	/**
	 * “订单刷新”，检查支付状态是否已更新
	 * @param
	 * OrderSerialNo	string	订单号
	 */
	public static final String refreshOrder(android.content.Context context, String OrderSerialNo, ApiRequestHandler<JSONObject> apiRequestHandler)
	{
		RequestParams params = new RequestParams();
		params.put("OrderSerialNo", OrderSerialNo);
		// Cancel and confirm below differ from this only in the URL posted to.
		return RequestManager.getInstance(context).post(ApiUrls.REFRESH_ORDER_URL, params, apiRequestHandler);
	}
	/**
	 * 取消未付款的订单
	 * @param
	 * OrderSerialNo	string	订单号
	 */
	public static final String cancelOrder(android.content.Context context, String OrderSerialNo, ApiRequestHandler<JSONObject> apiRequestHandler)
	{
		RequestParams params = new RequestParams();
		params.put("OrderSerialNo", OrderSerialNo);
		return RequestManager.getInstance(context).post(ApiUrls.CANCEL_ORDER_URL, params, apiRequestHandler);
	}
	/**
	 * 确认（执行）已付款的订单
	 * @param
	 * OrderSerialNo	string	订单号
	 */
	public static final String confirmOrder(android.content.Context context, String OrderSerialNo, ApiRequestHandler<JSONObject> apiRequestHandler)
	{
		RequestParams params = new RequestParams();
		params.put("OrderSerialNo", OrderSerialNo);
		return RequestManager.getInstance(context).post(ApiUrls.CONFIRM_ORDER_URL, params, apiRequestHandler);
	}
}
