package com.mm.advert.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushSettings;
import com.mm.advert.config.AppConfig;
import com.mz.platform.util.ConfigStore;
import com.mz.platform.util.Logger;
import com.mz.platform.util.http.ApiRequestHandler;

import org.json.JSONObject;

public class PushInitBroadreceiver extends BroadcastReceiver {

	public static void initPush(Context context) {
		// 检查是否已绑定，没有绑定则开始绑定
		if (!PushBindHelper.isBound(context)) {
			PushSettings.enableDebugMode(context, false);
			// 以apikey的方式启动
			PushManager.startWork(context.getApplicationContext(), 0,
					PushBindHelper.readMetaData(context, "api_key"));
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		ConfigStore configStore = ConfigStore.getInstance(context);
		final String userId = configStore.getString("baidu_push_userId", "");
		final String channelId = configStore.getString("baidu_push_channelId", "");
		final String appid = configStore.getString("baidu_push_appid", "");
		if (!PushBindHelper.isBound(context)) {
			initPush(context);
		} else if (AppConfig.loginBean != null) {
			PushMessageHelper.registerPush(context, appid, userId, channelId, new ApiRequestHandler<JSONObject>(context) {

				@Override
				public void onError(int error_code, String error_message) {

				}

				@Override
				public void onSuccess(JSONObject t) {
					Logger.e("PushInitBroadreceiver", "已经启动push功能  userId==>" + userId + "  channelid==>" + channelId);
				}
			});

		}

	}
}
