/*
 * Gathers static helpers for the payment flow. Request methods build RequestParams and send them
 * through the shared RequestManager to the ApiUrls endpoints. Gson parsers unwrap BaseResponseBean
 * responses into BeanPay, BeanPayResult or ConsumeBankBean. Lookups turn numeric source and status
 * codes into display text. The methods hold no state, so they may be called in any order.
 * requestPayment, requestPayWithParams and requestPayStatusWithParams add the key_rsa_encrypt
 * entry from AppConfig, while the rest send only their own fields.
 */
package com.mm.advert.payment;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.config.AppConfig;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 有关于各种支付的请求
 * 
 * 
 */
public class PaymentRequests
{
	/**
	 * 解析回调接口返回的支付信息
	 * @param response
	 */
	public static final BeanPay parsePayInfo(String response)
	{
		BeanPay result = null;
		try
		{
			if (null != response)
			{
				Type type = new TypeToken<BaseResponseBean<BeanPay>>() {
				}.getType();
				// Only the Data field of the wrapper is returned; a null response skips parsing,
				// and any exception while parsing or from a null wrapper is caught, so callers see
				// null for every failure.
				BaseResponseBean<BeanPay> resultObj = (BaseResponseBean<BeanPay>) new Gson().fromJson(response, type);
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
	 * 获取支付流水来源的名称
	 * @param
	 * paymentSource		int		支付流水来源
	 */
	public static final String getPaymentSourceName(int paymentSource)
	{
		String result = null;
		// Codes not listed here, such as 0, 10, 11, 13, 14 or 16, fall to the default and return
		// the unknown-source label, so the method never returns null.
		switch (paymentSource)
		{
		case 1:
			// 购买直购商品
			result = "购买直购商品";
			break;
		case 2:
			// 购买感恩果
			result = "购买感恩果";
			break;
		case 3:
			// 购买商家VIP
			result = "购买商家VIP";
			break;
		case 4:
			// 购买金币
			result = "购买金币";
			break;
		case 5:
			// 购买用户VIP
			result = "购买用户VIP";
			break;
		case 6:
			// 购买红包广告条数
			result = "购买红包广告条数";
			break;
		case 7:
			// 易货商城
			result = "易货商城";
			break;
		case 8:
			// 兑换商城
			result = "兑换商城";
			break;
		case 9:
			// 购买大额广告
			result = "购买大额广告金币";
			break;
		case 12:
			// 缴纳广告保证金
			result = "缴纳广告保证金";
			break;
		case 15:
			// 品牌商城
			result = "品牌商城";
			break;
		case 17:
			// 购买超级VIP商家
			result = "购买超级VIP商家";
			break;
		default:
			// 未知来源
			result = "未知来源";
			break;
		}
		return result;
	}
	
	/**
	 * 下单并请求支付接口获取订单信息
	 * 
	 * @param
	 * OrderType	int	订单类型
	 * PaymentType	int	支付类型
	 * ItemCount	int	购买包括的商品总个数
	 * AdvertCode	long	要购买的广告
	 * OrderSerialNo	String	订单流水号
	 */
	public static final String requestPayment(android.content.Context context, int orderType, String orderSerialNo, int itemCount, int paymentType, long advertCode, ApiRequestHandler<JSONObject> apiRequestHandler)
	{
		RequestParams params = new RequestParams();
		// Unlike requestPaymentByOrder, this call also sends the item count and advert code, and
		// it adds the key_rsa_encrypt entry.
		params.put("OrderType", orderType);
		params.put("PaymentType", paymentType);
		params.put("ItemCount", itemCount);
		params.put("AdvertCode", advertCode);
		params.put("OrderSerialNo", orderSerialNo);
		// The key_rsa_encrypt value is copied from AppConfig.rsaEncrypt at call time.
		params.put("key_rsa_encrypt", AppConfig.rsaEncrypt);
		return RequestManager.getInstance(context).post(ApiUrls.REQUEST_PAYMENT_URL, params, apiRequestHandler);
	}
	
	/**
	 * 请求支付接口获取订单信息（通过订单流水号）
	 * @param
	 * OrderType	int	订单类型
	 * OrderSerialNo		string	订单单号
	 * PaymentType	int	支付类型
	 */
	public static final String requestPaymentByOrder(android.content.Context context, int orderType, String orderSerialNo, int paymentType, ApiRequestHandler<JSONObject> apiRequestHandler)
	{
		RequestParams params = new RequestParams();
		params.put("OrderType", orderType);
		params.put("OrderSerialNo", orderSerialNo);
		params.put("PaymentType", paymentType);
		// Sends only the order type, serial number and payment type, without the key_rsa_encrypt
		// entry that requestPayment adds.
		return RequestManager.getInstance(context).post(ApiUrls.REQUEST_PAYMENT_BY_ORDER_URL, params, apiRequestHandler);
	}
	
	/**
	 * 根据PayCode获取支付的信息
	 * @param
	 *     PayCode		Long		支付编码
	 *     PaymentType	int			支付类型
	 */
	public static final String requestPayByCode(android.content.Context context, long payCode, int paymentType, ApiRequestHandler<JSONObject> apiRequestHandler)
	{
		RequestParams params = new RequestParams();
		params.put("PayCode", payCode);
		params.put("PaymentType", paymentType);
		// Posts the pay code and payment type to PAY_BY_CODE_URL; no encryption entry is added.
		return RequestManager.getInstance(context).post(ApiUrls.PAY_BY_CODE_URL, params, apiRequestHandler);
	}
	
	/**
	 * 通过订单编码请求订单信息
	 * @param
	 *     OrderCode	Long	订单编码
	 */
	public static final String requestOrderByCode(android.content.Context context, long orderCode, ApiRequestHandler<JSONObject> apiRequestHandler)
	{
		RequestParams params = new RequestParams();
		params.put("OrderCode", orderCode);
		// This is the only request here sent with get rather than post.
		return RequestManager.getInstance(context).get(ApiUrls.ORDER_BY_CODE_URL, params, apiRequestHandler);
	}
	
	/**
	 * 调用支付接口获取订单信息
	 * @param
	 *     接口参数ApiUrls.PAY_WITH_PARAMS_URL
	 */
	public static final String requestPayWithParams(android.content.Context context, RequestParams params, ApiRequestHandler<JSONObject> apiRequestHandler)
	{
		// 根据这个来判断是否加密
		if (null != params)
			params.put("key_rsa_encrypt", AppConfig.rsaEncrypt);
		
		// With null params the entry is skipped and null is passed to post unchanged; otherwise
		// the caller's own params object gains the key_rsa_encrypt entry.
		return RequestManager.getInstance(context).post(ApiUrls.PAY_WITH_PARAMS_URL, params, apiRequestHandler);
	}
	
	/**
	 * 提交支付成功的结果到服务器
	 * @param
	 * OrderSerialNo	string	订单号
	 * PaymentTime		string	支付时间
	 * TradeNo			string	交易号
	 * PaymentName		string	支付名称
	 */
	public static final String submitPaymentResult(android.content.Context context, String orderSerialNo, String paymentTime, String tradeNo, String paymentName, ApiRequestHandler<JSONObject> apiRequestHandler)
	{
		RequestParams params = new RequestParams();
		params.put("OrderSerialNo", orderSerialNo);
		params.put("PaymentTime", paymentTime);
		params.put("TradeNo", tradeNo);
		params.put("PaymentName", paymentName);
		// Sends the four fields as given; submitPaymentConfirm posts the same four keys but to
		// SUBMIT_PAYMENT_CONFIRM_URL.
		return RequestManager.getInstance(context).post(ApiUrls.SUBMIT_PAYMENT_RESULT_URL, params, apiRequestHandler);
	}
	
	/**
	 * 解析计费平台返回的支付结果信息
	 * @param response
	 */
	public static final BeanPayResult parsePayResult(String response)
	{
		BeanPayResult result = null;
		try
		{
			if (null != response)
			{
				Type type = new TypeToken<BaseResponseBean<BeanPayResult>>() {
				}.getType();
				BaseResponseBean<BeanPayResult> resultObj = (BaseResponseBean<BeanPayResult>) new Gson().fromJson(response, type);
				// Same unwrap as parsePayInfo: a null response, a parse error or a null wrapper
				// all give null.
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
	 * 支付结果真的成功提示
	 */
	public static String getPayResultTip(int payStatus)
	{
		String result = null;
		// Only statuses 1, 2, 4 and 11 map to a string resource; any other status returns null, so
		// a null result means no success tip applies.
		switch (payStatus)
		{
		case 1:
		{
			// Each case looks up the resource text at call time through ResourceUtils.
			result = ResourceUtils.getStringById(R.string.activitypaymentresult_tip4);
			break;
		}
		case 2:
		{
			result = ResourceUtils.getStringById(R.string.activitypaymentresult_tip3);
			break;
		}
		case 4:
		{
			result = ResourceUtils.getStringById(R.string.activitypaymentresult_tip5);
			break;
		}
		case 11:
		{
			result = ResourceUtils.getStringById(R.string.my_money_balance);
			break;
		}
		default:
			return null;
		}
		return result;
	}
	
	/**
	 * 重复发起支付并查询订单(使用PayCode为参数)
	 * @param
	 *     接口参数ApiUrls.PAY_CODE_QUERY_URL
	 */
	public static final String requestPayCodeQuery(android.content.Context context, long payCode, int paymentType, ApiRequestHandler<JSONObject> apiRequestHandler)
	{
		RequestParams params = new RequestParams();
		params.put("PayCode", payCode);
		params.put("PaymentType", paymentType);
		// Sends the same PayCode and PaymentType pair as requestPayByCode and requestPayRecord;
		// only the URL differs.
		return RequestManager.getInstance(context).post(ApiUrls.PAY_CODE_QUERY_URL, params, apiRequestHandler);
	}
	
	/**
	 * 通过订单编码获取订单支付状态
	 * @param
	 *     接口参数ApiUrls.ORDER_STATUS_URL
	 */
	public static final String requestOrderStatus(android.content.Context context, long orderId, ApiRequestHandler<JSONObject> apiRequestHandler)
	{
		RequestParams params = new RequestParams();
		// The orderId argument is sent under the OrderCode key.
		params.put("OrderCode", orderId);
		return RequestManager.getInstance(context).post(ApiUrls.ORDER_STATUS_URL, params, apiRequestHandler);
	}
	
	/**
	 *  调用支付刷新接口获取订单状态
	 * @param
	 *     接口参数ApiUrls.PAY_STATUS_WITH_PARAMS_URL
	 */
	public static final String requestPayStatusWithParams(android.content.Context context, RequestParams params, ApiRequestHandler<JSONObject> apiRequestHandler)
	{
		// Mirrors requestPayWithParams: a non-null params object gains the key_rsa_encrypt entry
		// before being posted.
		if (null != params)
			params.put("key_rsa_encrypt", AppConfig.rsaEncrypt);
		
		return RequestManager.getInstance(context).post(ApiUrls.PAY_STATUS_WITH_PARAMS_URL, params, apiRequestHandler);
	}
	
	/**
	 * 提交支付信息核对结果到服务器
	 * @param
	 * OrderSerialNo	string	订单号
	 * PaymentTime		string	支付时间
	 * TradeNo			string	交易号
	 * PaymentName		string	支付名称
	 */
	public static final String submitPaymentConfirm(android.content.Context context, String orderSerialNo, String paymentTime, String tradeNo, String paymentName, ApiRequestHandler<JSONObject> apiRequestHandler)
	{
		RequestParams params = new RequestParams();
		params.put("OrderSerialNo", orderSerialNo);
		params.put("PaymentTime", paymentTime);
		params.put("TradeNo", tradeNo);
		params.put("PaymentName", paymentName);
		return RequestManager.getInstance(context).post(ApiUrls.SUBMIT_PAYMENT_CONFIRM_URL, params, apiRequestHandler);
	}
	
	/**
	 * 解析返回的消费银行信息
	 * @param response
	 */
	public static final ConsumeBankBean parseConsumeBank(String response)
	{
		ConsumeBankBean result = null;
		try
		{
			if (null != response)
			{
				Type type = new TypeToken<BaseResponseBean<ConsumeBankBean>>() {
				}.getType();
				BaseResponseBean<ConsumeBankBean> resultObj = (BaseResponseBean<ConsumeBankBean>) new Gson().fromJson(response, type);
				// Same unwrap as parsePayInfo, returning null for a null response, a parse error
				// or a null wrapper.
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
	 * 支付结果真的是失败！提示。
	 */
	public static String getPayFailTip(int payStatus)
	{
		String result = null;
		// Statuses 501 and 201 share the same tip and 102 has its own; every other status returns
		// null.
		switch (payStatus)
		{
		case 102:
			result = ResourceUtils.getStringById(R.string.activitypaymentresult_tip2);
			break;
		case 501:
			result = ResourceUtils.getStringById(R.string.activitypaymentresult_tip1);
			break;
		case 201:
			result = ResourceUtils.getStringById(R.string.activitypaymentresult_tip1);
			break;
		default:
			return null;
		}
		return result;
	}
	
	/**
	 * 现金支付
	 * @param
	 *     接口参数ApiUrls.CASH_PAY_URL
	 */
	public static final String requestCashPay(android.content.Context context, long payCode, int cashPayType, ApiRequestHandler<JSONObject> apiRequestHandler)
	{
		RequestParams params = new RequestParams();
		params.put("PayCode", payCode);
		// Unlike the other PayCode requests, this sends CashPayType in place of PaymentType.
		params.put("CashPayType", cashPayType);
		return RequestManager.getInstance(context).post(ApiUrls.CASH_PAY_URL, params, apiRequestHandler);
	}
	
	/**
	 * 通过PayCode提交支付记录
	 */
	public static final String requestPayRecord(android.content.Context context, long payCode, int paymentType, ApiRequestHandler<JSONObject> apiRequestHandler)
	{
		RequestParams params = new RequestParams();
		params.put("PayCode", payCode);
		params.put("PaymentType", paymentType);
		// Posts to PAY_RECORD_URL with the same two keys used by requestPayByCode.
		return RequestManager.getInstance(context).post(ApiUrls.PAY_RECORD_URL, params, apiRequestHandler);
	}
}
