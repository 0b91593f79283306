/*
 * Static helpers for the customer cash screen, none of which hold state. Two methods send GET
 * requests to the cash summary and cash detail URLs, and one posts an account to be saved; each
 * hands the result to the caller's handler through RequestManager. parseCustomerCash turns a raw
 * response into a CustomerCashBean.
 */
package com.mm.advert.mine.money;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.config.ApiUrls;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;

import org.json.JSONObject;

/**
 * 用户现金请求
 */
public class CustomerCashRequests {
	
	/**
	 * 获取用户现金
	 */
	public static String requestCustomerCash(Context context,
											 ApiRequestHandler<JSONObject> apiRequestHandler) {
		return RequestManager.getInstance(context).get(ApiUrls.CUSTOMER_CASH, apiRequestHandler);
	}

	/**
	 * 解析用户现金数据
	 */
	public static CustomerCashBean parseCustomerCash(String json) {
        // Starts from an empty bean, so the method never returns null. Malformed JSON, a null
        // response or a missing Data field all yield this default.
        CustomerCashBean bean = new CustomerCashBean();
		try {
			Gson gson = new Gson();
			BaseResponseBean<CustomerCashBean> data = gson.fromJson(json, new TypeToken<BaseResponseBean<CustomerCashBean>>() {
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
     * 保存支付宝账号
     */
    public static String saveAlipayAccount(Context context, AlipayAccountBean account,
                                           ApiRequestHandler<JSONObject> apiRequestHandler) {
        RequestParams requestParams = new RequestParams();
        //如果是修改, AccountId不为空
        if (!TextUtils.isEmpty(account.AccountId)) {
            requestParams.put("AccountId", account.AccountId);
        }
        requestParams.put("AccountNo", account.AccountNo);
        requestParams.put("AccountName", account.AccountName);
        requestParams.put("AccountType", account.AccountType);
        // BankType is fixed at 2 for every account saved here, whatever the bean holds.
        requestParams.put("BankType", 2);
        return RequestManager.getInstance(context).post(ApiUrls.SAVE_ALIPAY_ACCOUNT, requestParams, apiRequestHandler);
    }

	public static String requestCustomerCashDetail(Context context, ApiRequestHandler<JSONObject> apiRequestHandler) {
		return RequestManager.getInstance(context).get(ApiUrls.CUSTOMER_CASH_DETAIL, apiRequestHandler);
	}
}
