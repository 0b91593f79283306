package com.mm.advert.mine;

import android.content.Context;

import com.mm.advert.config.ApiUrls;
import com.mm.advert.config.AppConfig;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;

import org.json.JSONObject;

/**
 * Static request wrappers. Each builds params, sends them to an ApiUrls endpoint and passes the
 * String from RequestManager back unchanged. The reply reaches handler.
 */
public class PayPwdApi {

	/**
	 * 获取安全信息
	 * @param context
	 * @param handler
	 * @return
	 */
	public static String fetchSecurityInfo(Context context,ApiRequestHandler<JSONObject> handler){
		// POST with no params, while fetchSecurityQuestion uses GET for its list.
		return RequestManager.getInstance(context).post(ApiUrls.GET_SECURITY_INFO, handler);
	}
	
	/**
	 *发送验证码
	 * @param context
	 * @param phone 手机号
	 * @param phoneCodeType 验证码类型
	 * @param handler
	 * @return
	 */
	public static String sendVerifyCode(Context context,String phone, int phoneCodeType,ApiRequestHandler<JSONObject> handler){
		RequestParams params = new RequestParams();
		params.put("ValidateCode", phone);
		params.put("PhoneCodeType", phoneCodeType);
		return RequestManager.getInstance(context).post(ApiUrls.SEND_VERIFY_CODE, params,handler );
	}
	
	/**
	 * 验证验证码
	 * @param context
	 * @param validateCode 验证码
	 * @param handler
	 * @return
	 */
	public static String verifyCode(Context context, String validateCode,ApiRequestHandler<JSONObject> handler){
		RequestParams params = new RequestParams();
		params.put("ValidateCode", validateCode);
		
		return RequestManager.getInstance(context).post(ApiUrls.VERIFY_CODE, params, handler);
	}
	
	/**
	 * 修改支付密码
	 * @param context
	 * @param originPayPwd 原始密码
	 * @param newPayPwd   新密码
	 * @param handler
	 * @return
	 */
	public static String changePayPwd(Context context, String originPayPwd,String newPayPwd,ApiRequestHandler<JSONObject> handler){
		RequestParams params = new RequestParams();
		// Parameter keys are the server's field names. Renaming one changes what the server
		// receives.
		params.put("OriginPayPwd", originPayPwd);
		params.put("NewPayPwd", newPayPwd);
		params.put("key_rsa_encrypt", AppConfig.rsaEncrypt);

		return RequestManager.getInstance(context).post(ApiUrls.CHANGE_PAY_PWD, params,handler );
	}
	
	/**
	 * 根据安全问题和验证码设置支付密码
	 * @param context
	 * @param payPwd 新支付密码
	 * @param secQuestion  安全问题
	 * @param secAnswer 安全问题答案
	 * @param securityCode 验证码
	 * @param handler
	 * @return
	 */
	public static String resetPayPwd(Context context, String payPwd,String secQuestion,String secAnswer,String securityCode,ApiRequestHandler<JSONObject> handler){
		RequestParams params = new RequestParams();
		// This endpoint takes the new password under "PayPwd". changePayPwd and
		// resetPayPwdBySecurityCode send it as "NewPayPwd". Keep each key as it is.
		params.put("PayPwd", payPwd);
		params.put("SecQuestion", secQuestion);
		params.put("SecAnswer", secAnswer);
		params.put("SecurityCode", securityCode);
		params.put("key_rsa_encrypt", AppConfig.rsaEncrypt);

		return RequestManager.getInstance(context).post(ApiUrls.SET_PAY_PWD, params,handler );
	}
	
	/**
	 * 获取安全问题列表
	 * @param context
	 * @param handler
	 * @return
	 */
	public static String fetchSecurityQuestion(Context context,ApiRequestHandler<JSONObject> handler){
		return RequestManager.getInstance(context).get(ApiUrls.GET_SECURITY_QUESTIONS, handler);
	}
	
	
	/**
	 * 验证安全问题答案
	 * @param context
	 * @param answer 答案
	 * @param securityCode 验证码
	 * @param handler
	 * @return
	 */
	public static String verifySecurityAnswer(Context context,String answer,String securityCode,ApiRequestHandler<JSONObject> handler){
		RequestParams params = new RequestParams();
		// Same "SecAnswer" and "SecurityCode" keys as resetPayPwd; the answer is checked together
		// with the verification code.
		params.put("SecAnswer", answer);
		params.put("SecurityCode",securityCode);
		return RequestManager.getInstance(context).post(ApiUrls.VERIFY_SECURITY_ANSWER, params,handler );
	}
	
	/**
	 * 重置支付密码
	 * @param context
	 * @param payPwd 新密码
	 * @param securityCode 验证码
	 * @param handler
	 * @return
	 */
	public static String resetPayPwdBySecurityCode(Context context,String payPwd,String securityCode,ApiRequestHandler<JSONObject> handler){
		RequestParams params = new RequestParams();
		params.put("NewPayPwd", payPwd);
		params.put("SecurityCode",securityCode);
		params.put("key_rsa_encrypt", AppConfig.rsaEncrypt);

		return RequestManager.getInstance(context).post(ApiUrls.RESET_PAY_PWD, params,handler );
	}
	
}
