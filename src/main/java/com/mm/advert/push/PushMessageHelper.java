/*
 * Turns a push notification into navigation. reportPushReceived posts the push id and the current
 * customer id to the push detail endpoint. The reply goes to handlePushMessage, which parses it
 * with Gson into a PushDataBean, stamps it with the push id and hands it to dispatchPush.
 * dispatchPush picks a target screen from the bean's Type code and starts it, or for some codes
 * brings an already running MainActivity forward instead. registerPush separately sends the push
 * ids to the register endpoint, and the parse helpers swallow parse errors and return null or a
 * default bean.
 */
package com.mm.advert.push;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.config.AppConfig;
import com.mm.advert.main.MainActivity;
import com.mm.advert.mine.PermissionBusiness;
import com.mm.advert.mine.thx.ThxShareActivity;
import com.mm.advert.watch.msgcenter.MessageMainActivity;
import com.mm.advert.watch.order.city.CityExchangeDetailActivity;
import com.mm.advert.watch.order.mail.MailOrderDetailActivity;
import com.mm.advert.watch.ranklist.HomeOfRankingListActivity;
import com.mm.advert.watch.searchmerchant.SearchMerchantResultActivity;
import com.mm.advert.watch.uservip.UserPrivilegeActivity;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.common.WebViewActivity;
import com.mz.platform.util.ConfigStore;
import com.mz.platform.util.NetworkUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;

import java.lang.reflect.Type;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推送消息的帮助类，解析消息数据后跳转到相应的页面。
 * */
public class PushMessageHelper {

	/**
	 * A null pushId sends nothing. Navigation happens later in the request callback, not in this
	 * method. The customer id is 0 when no one is logged in.
	 */
	public static void reportPushReceived(final Context context, final String pushId) {
		if (pushId != null) {
			RequestParams params = new RequestParams();
			if (AppConfig.loginBean == null) {
				params.put("customerId", 0);
			} else {
				params.put("customerId", AppConfig.loginBean.CustomerId);
			}
			params.put("PushMsgId", pushId);
			RequestManager.getInstance(context).post(
					ApiUrls.PUSH_MESSAGE_DETAIL, params,
					new ApiRequestHandler<JSONObject>(context) {
						@Override
						public void onSuccess(JSONObject responseObject) {
							handlePushMessage(context, pushId,
									responseObject.toString());
						}

						@Override
						public void onError(int code, String msg) {
							// 状态码为 200 时 msg 即为响应数据
							if (code == 200) {
								handlePushMessage(context, pushId, msg);
							} else {
								ToastUtils.show(context, msg);
							}
						}
					});
		}
	}

	public static void registerPush(final Context context, final String appId,
			final String userId, final String channelId, ApiRequestHandler<JSONObject> handler) {
		RequestParams params = new RequestParams();
        // The Wi-Fi MAC address is used as Uuid and read again below. When it is empty, no request
        // is sent and handler is never called.
        params.put("Uuid",NetworkUtils.getWifiMacAddress(context));
		params.put("AppId", appId);
		params.put("UserId", userId);
		params.put("ChannelId", channelId);
        params.put("PushVersion",6);
        if (!TextUtils.isEmpty(NetworkUtils.getWifiMacAddress(context))) {
            RequestManager.getInstance(context).post(
                    ApiUrls.PUSH_REGISTER, params, handler);
        }
	}

	/**
	 * 根据推送解析出来的数据，做相应的界面跳转
	 */
	private static void dispatchPush(Context context, PushDataBean bean) {
		Intent intent = new Intent();
		// NEW_TASK lets startActivity work when context is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Type:跳转的Activity Flag
		MainActivity mainActivity = (MainActivity) BaseActivity.getActivity(MainActivity.class);
		switch (bean.Type) {
			case 1: // 跳转到我的信息列表
				// When showVerifyDialog returns true, the method returns without navigating. Codes
				// 13 and 14 take the same path.
				if (!PermissionBusiness.showVerifyDialog(context, 1)) {
					intent = intent.setClass(context,MessageMainActivity.class);// 跳转到我的信息列表
				} else {
					return;
				}
				break;
			case 13:
				if (!PermissionBusiness.showVerifyDialog(context, 1)) {
					intent = intent.setClass(context,MessageMainActivity.class);// 跳转到我的信息列表
				} else {
					return;
				}
				break;
			case 14:
				if (!PermissionBusiness.showVerifyDialog(context, 1)) {
					intent = intent.setClass(context,MessageMainActivity.class);// 跳转到我的信息列表
				} else {
					return;
				}
				break;
			case 15:
				if (mainActivity != null){ //如果MainActivity在运行
					ActivityManager activityManager = (ActivityManager) context
							.getSystemService(Context.ACTIVITY_SERVICE);
					activityManager.moveTaskToFront(mainActivity.getTaskId(), 0);
					// 1.清除除MainActivity之外的所有Activity
					BaseActivity.finishExceptActivity(MainActivity.class);
					// 2.切换到指定的Tab
					mainActivity.setCurrentTab(3);
					// Nulling intent skips the final startActivity, because the running
					// MainActivity has already been brought forward and switched to the tab.
					intent = null;
				}else{
					intent = intent.setClass(context, MainActivity.class);// 跳转到主页
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("tabPosition", 2);
				}
				break;
			case 2:
				if (mainActivity != null){ //如果MainActivity在运行
					// Unlike code 15, no tab is switched directly here; only the isPosition0 flag
					// is stored before the task is brought forward.
					ConfigStore.getInstance(context).putBoolean("isPosition0", true);
					ActivityManager activityManager = (ActivityManager) context
							.getSystemService(Context.ACTIVITY_SERVICE);
					activityManager.moveTaskToFront(mainActivity.getTaskId(), 0);
					// 1.清除除MainActivity之外的所有Activity
					BaseActivity.finishExceptActivity(MainActivity.class);
					intent = null;
				}else if(mainActivity == null) {
					intent = intent.setClass(context, MainActivity.class);// 跳转到主页
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("tabPosition", 0);
				}
				break;
			case 3:
			case 4:
			case 10:
				// Codes 3, 4 and 10 open MainActivity on tab position 1, without CLEAR_TOP.
				intent = intent.setClass(context, MainActivity.class);// 跳转到主页
				intent.putExtra("tabPosition", 1);
				break;
			case 5: // 跳转到我的晒单总页面
				intent = intent.setClass(context, ThxShareActivity.class);// 跳转到我的晒单总页面
				break;
			case 6:// 跳转到榜单页面
				intent = intent.setClass(context, HomeOfRankingListActivity.class);// 跳转到榜单页面
				break;
			case 7:// 跳转到搜索商家页面
				intent = intent.setClass(context,SearchMerchantResultActivity.class);// 跳转到搜索商家页面
				break;
			case 8:// 跳转到特权页面
				intent = intent.setClass(context, UserPrivilegeActivity.class);// 跳转特权页面
				break;
			case 9:
			case 11:
				break;
			case 12:// 跳转到网页
				intent = intent.setClass(context, WebViewActivity.class);
				intent.putExtra(WebViewActivity.WEB_TYPE_KEY, bean.ContentCode);
				break;
			case 16:
				// 跳转到邮寄下单记录详情
				intent = intent.setClass(context, MailOrderDetailActivity.class);
				intent.putExtra("orderCode", bean.OrderCode);
				break;
			case 17:
				// 跳转到城市领券记录详情
				intent = intent.setClass(context,CityExchangeDetailActivity.class);
				intent.putExtra("orderCode", bean.OrderCode);
				break;
			case 51:
			case 52:
				break;
			case 1000:// 按包名和类名打开内部页面
				// Code 1000 builds the class name as PackageName + "." + ClassName and launches it
				// by reflection; for example, "a.b" and "Foo" give "a.b.Foo". An empty ParamList
				// gives an empty parameter array, while a malformed one throws before launch and
				// is caught here.
				JSONArray paramJsonArray = new JSONArray();
				try {
					if (!TextUtils.isEmpty(bean.ParamList)) {
						paramJsonArray = new JSONArray(bean.ParamList);
					}
					launchClassWithParams(context, bean.PackageName + "."+ bean.ClassName, paramJsonArray);
				} catch (Exception e) {
					e.printStackTrace();
				}
				intent = null;
				break;
		}
		if (intent != null) {
			context.startActivity(intent);	
		}
	}


	/**
	 * 根据参数启动指定页面
	 * @param paramUri : 页面的完整包名+类名
	 * @param paramJsonArray : 页面跳转要传入的参数
	 */
	public static void launchClassWithParams(Context context,
			String paramUri, JSONArray paramJsonArray) {
		Class<?> c;
		try {
			// An unknown class name throws here. The exception lands in the catch, which shows the
			// web_params_wrong toast and starts nothing.
			c = Class.forName(paramUri);
			if (c != null) {
				Intent i = new Intent(context, c);
				if (paramJsonArray != null) {
					// 需参数增加的判断
					int length = paramJsonArray.length();
					for (int index = 0; index < length; index++) {
						// A non-object element yields null here, so the keys() call throws and
						// ends in the toast without launching.
						JSONObject jsonObj = paramJsonArray.optJSONObject(index);
						Iterator<String> it = jsonObj.keys();
						while (it != null && it.hasNext()) {
							String key = it.next();
							Object value = jsonObj.opt(key);
							// Each key becomes one intent extra. Non-empty arrays go through
							// handleArrayParamAdd and other non-null values through
							// handleSingleParamAdd, while empty arrays and null values are
							// skipped.
							if (value != null && value instanceof JSONArray) {
								JSONArray jsonArray = (JSONArray) value;
								if (jsonArray.length() > 0) {
									WebViewActivity.handleArrayParamAdd(i, key,
											jsonArray);
								}
							} else if (value != null) {// 单参数
								WebViewActivity.handleSingleParamAdd(i, key,
										value);
							}
						}
					}
				}
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.show(context, R.string.web_params_wrong);
		}
	}

    /**
     * Returns null when the JSON is malformed or the input is null.
     */
    public static PushBean parsePushBean(String pushJson) {
        PushBean pushBean = null;
        try {
            Type type = new TypeToken<PushBean>() {}.getType();
            pushBean = new Gson().fromJson(pushJson, type);//创建PushBean
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pushBean;
    }

	/**
	 * Unwraps the Data field of a BaseResponseBean envelope. Returns null when parsing fails, the
	 * input is null, or Data is absent.
	 */
	public static PushDataBean parsePushData(String dataStr) {
		BaseResponseBean<PushDataBean> bean = null;
		try {
			Type type = new TypeToken<BaseResponseBean<PushDataBean>>() {}.getType();
			bean = new Gson().fromJson(dataStr, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bean != null) {
			return bean.Data;
		}
		return null;
	}

	/**
	 * Unlike parsePushData, this never returns null. A fresh SystemTimeBean comes back when
	 * parsing fails or Data is missing.
	 */
	public static SystemTimeBean parseSystemTime(String dataStr) {
		BaseResponseBean<SystemTimeBean> bean = null;
		SystemTimeBean stBean = new SystemTimeBean();
		try {
			Type type = new TypeToken<BaseResponseBean<SystemTimeBean>>() {}.getType();
			bean = new Gson().fromJson(dataStr, type);
			if (bean != null && bean.Data != null) {
				stBean = bean.Data;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stBean;
	}

	private static void handlePushMessage(Context context,String pushId, String responseStr) {
		PushDataBean msg = parsePushData(responseStr);
		if (msg != null) {
			// MsgId is overwritten with the id the push arrived with, whatever the response body
			// held.
			msg.MsgId = pushId;
			dispatchPush(context, msg);
		}
	}
	
}
