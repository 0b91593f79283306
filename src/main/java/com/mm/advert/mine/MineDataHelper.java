/*
 * Converts between server responses, the profile bean and the globally held login bean. The two
 * parse methods run a JSON string through Gson into a BaseResponseBean wrapper and return only its
 * Data. Either returns null when parsing throws or yields nothing. toUserInfo copies the profile
 * fields out of a LoginBean. uploadUserInfo posts a UserInfoBean, serialized as JSON, to the
 * update-user-info URL. cacheUserInfo writes the same fields back into AppConfig.loginBean, so the
 * in-memory login state matches what was sent.
 */
package com.mm.advert.mine;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.account.LoginBean;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.config.AppConfig;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;

import org.json.JSONObject;

public class MineDataHelper {

	/** 解析我的换礼订单数量 */
	public static MyExchangeOrderCountBean parseMyExchangeOrderCount(String response) {
		// Stays null if Gson throws, so malformed JSON gives a null result instead of an exception
		// reaching the caller.
		BaseResponseBean<MyExchangeOrderCountBean> responseBean = null;
		try {
			Gson gson = new Gson();
			// The anonymous TypeToken subclass keeps the generic argument at runtime, so Data is
			// built as a MyExchangeOrderCountBean and not as a generic map.
			responseBean = gson.fromJson(response, new TypeToken<BaseResponseBean<MyExchangeOrderCountBean>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseBean != null ? responseBean.Data : null;
	}

	public static UserInfoBean toUserInfo(LoginBean result) {
		// Copies the same set of fields that cacheUserInfo writes back. A field added to one
		// method and not the other is lost on the round trip. result must not be null.
		final UserInfoBean userInfoBean = new UserInfoBean();
		userInfoBean.PhotoUrl = result.PhotoUrl;
		userInfoBean.TrueName = result.TrueName;
		userInfoBean.Gender = result.Gender;
		userInfoBean.Birthday = result.Birthday;
		userInfoBean.OtherPhone = result.OtherPhone;
		userInfoBean.QQ = result.QQ;
		userInfoBean.Email = result.Email;
		userInfoBean.Weibo = result.Weibo;
		userInfoBean.Weixin = result.Weixin;
		userInfoBean.ProvinceId = result.ProvinceId;
		userInfoBean.CityId = result.CityId;
		userInfoBean.DistrictId = result.DistrictId;
		userInfoBean.Province = result.Province;
		userInfoBean.City = result.City;
		userInfoBean.District = result.District;
		userInfoBean.IsInfoGiftCompleted = result.IsInfoGiftCompleted;
		userInfoBean.DetailedAddress = result.DetailedAddress;
		userInfoBean.YearlyIncome = result.YearlyIncome;
		userInfoBean.Education = result.Education;
		return userInfoBean;
	}

	public static String uploadUserInfo(Context context, UserInfoBean userInfoBean,
			ApiRequestHandler<JSONObject> requestHandler) {
		String requestId = null;
		RequestParams params = new RequestParams();
		params.setBody((Object) new Gson().toJson(userInfoBean));
		// The response is delivered to requestHandler; the caller gets back only the id that
		// RequestManager.post returns for this request.
		requestId = RequestManager.getInstance(context).post(ApiUrls.UPDATE_USER_INFO, params, requestHandler);
		return requestId;
	}

	public static void cacheUserInfo(UserInfoBean userInfoBean) {
		// Writes into the shared AppConfig.loginBean, which must already be non-null. Every listed
		// field is overwritten, including ones that are null in userInfoBean.
		AppConfig.loginBean.PhotoUrl = userInfoBean.PhotoUrl;
		AppConfig.loginBean.TrueName = userInfoBean.TrueName;
		AppConfig.loginBean.Gender = userInfoBean.Gender;
		AppConfig.loginBean.Birthday = userInfoBean.Birthday;
		AppConfig.loginBean.OtherPhone = userInfoBean.OtherPhone;
		AppConfig.loginBean.QQ = userInfoBean.QQ;
		AppConfig.loginBean.Email = userInfoBean.Email;
		AppConfig.loginBean.Weibo = userInfoBean.Weibo;
		AppConfig.loginBean.Weixin = userInfoBean.Weixin;
		AppConfig.loginBean.ProvinceId = userInfoBean.ProvinceId;
		AppConfig.loginBean.CityId = userInfoBean.CityId;
		AppConfig.loginBean.DistrictId = userInfoBean.DistrictId;
		AppConfig.loginBean.Province = userInfoBean.Province;
		AppConfig.loginBean.City = userInfoBean.City;
		AppConfig.loginBean.District = userInfoBean.District;
		AppConfig.loginBean.IsInfoGiftCompleted = userInfoBean.IsInfoGiftCompleted;
		AppConfig.loginBean.DetailedAddress = userInfoBean.DetailedAddress;
		AppConfig.loginBean.YearlyIncome = userInfoBean.YearlyIncome;
		AppConfig.loginBean.Education = userInfoBean.Education;
	}

	/** 解析我的邮购订单列表数量 */
	public static MyMailOrderCountBean parseMyMailOrderCount(String response) {
		MyMailOrderCountBean result = null;
		try {
			Gson gson = new Gson();
			BaseResponseBean<MyMailOrderCountBean> responseBean = gson.fromJson(response, new TypeToken<BaseResponseBean<MyMailOrderCountBean>>() {
			}.getType());
			// A null wrapper and a null Data are both checked, and either way the method returns
			// null.
			if (responseBean != null && responseBean.Data != null) {
				result = responseBean.Data;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
