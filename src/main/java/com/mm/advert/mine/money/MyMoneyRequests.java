/*
 * Static request and parse helpers for the wallet screens: home summary, income detail,
 * withdrawals, withdrawal records and the love account. Each request method hands its URL, and any
 * params, to RequestManager with the caller's handler. Each parse method reads a BaseResponseBean
 * wrapper and returns its Data, falling back to a new empty bean so callers never receive null.
 */
package com.mm.advert.mine.money;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.config.AppConfig;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;

import org.json.JSONObject;

/**
 * 我的钱包 详情（钱、爱心、提款) 所用到的API的数据处理
 */
public class MyMoneyRequests {

	/**
	 * 获取我的钱包页面
	 */
	public static String requestMyMoneyHome(Context context,
			ApiRequestHandler<JSONObject> apiRequestHandler) {
		return RequestManager.getInstance(context).get(ApiUrls.MY_MONEY_HOME, apiRequestHandler);
	}

	/**
	 * 解析MyMoneyHome数据
	 */
	public static MyMoneyHomeBean parseMyMoneyHome(String json) {
        // Any parse exception or missing Data leaves this default empty bean as the result.
        MyMoneyHomeBean bean = new MyMoneyHomeBean();
		try {
			Gson gson = new Gson();
			BaseResponseBean<MyMoneyHomeBean> data = gson.fromJson(json, new TypeToken<BaseResponseBean<MyMoneyHomeBean>>() {
			}.getType());
			if (data != null && data.Data != null) {
                bean = data.Data;
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * 获取钱包的全部收益历史列表
	 */
	public static String requestMoneyDetail(Context context,
											RequestParams requestParams,
											ApiRequestHandler<JSONObject> apiRequestHandler) {
		return RequestManager.getInstance(context).get(ApiUrls.MONEY_DETAIL, requestParams, apiRequestHandler);
	}

	/**
	 * 提交提现请求
	 *
	 * @param fromWallet 是否是钱包的请求
	 */
	public static String submitWithdrawCash(Context context, boolean fromWallet,
											RequestParams requestParams,
											ApiRequestHandler<JSONObject> apiRequestHandler) {
		// Wallet withdrawals post to WALLET_WITHDRAW_CASH unchanged. Other withdrawals post to
		// WITHDRAW_CASH and first add key_rsa_encrypt from AppConfig into the caller's own params
		// object.
		String url = "";
		if(fromWallet){
			url = ApiUrls.WALLET_WITHDRAW_CASH;
		}else{
			url = ApiUrls.WITHDRAW_CASH;
			//手动增加key_rsa_encrypt
			if (requestParams != null) {
				requestParams.put("key_rsa_encrypt", AppConfig.rsaEncrypt);
			}
		}
		return RequestManager.getInstance(context).post(url, requestParams, apiRequestHandler);
	}

	public static WithdrawCashRecordBean parseWithdrawCashRecord(String json) {
        // Same fallback as the other parsers: an empty record bean is returned when the JSON is
        // invalid or has no Data.
        WithdrawCashRecordBean bean = new WithdrawCashRecordBean();
		try {
			Gson gson = new Gson();
			BaseResponseBean<WithdrawCashRecordBean> data = gson.fromJson(json, new TypeToken<BaseResponseBean<WithdrawCashRecordBean> >() {
			}.getType());
			if (data != null && data.Data != null) {
                bean = data.Data;
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * Plain GET with no parameters; the response can be parsed with parseWithdrawCashRecord.
	 */
	public static String requestWithdrawCashRecord(Context context, ApiRequestHandler<JSONObject> apiRequestHandler) {
		return RequestManager.getInstance(context).get(ApiUrls.WITHDRAW_CASH_RECORD, apiRequestHandler);
	}

	public static MyLoveAccountBean parseMyLoveAccount(String json) {
        // An empty love-account bean is returned on any parse failure or missing Data.
        MyLoveAccountBean bean = new MyLoveAccountBean();
		try {
			Gson gson = new Gson();
			BaseResponseBean<MyLoveAccountBean> data = gson.fromJson(json, new TypeToken<BaseResponseBean<MyLoveAccountBean>>() {
			}.getType());
			if (data != null && data.Data != null) {
                bean = data.Data;
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}

    public static String requestMyLoveAccount(Context context,
    										  ApiRequestHandler<JSONObject> apiRequestHandler) {
    	return RequestManager.getInstance(context).get(ApiUrls.MY_LOVE_ACCOUNT, apiRequestHandler);
    }
}
