package com.mm.advert.push;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.mm.advert.main.GuidActivity;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.ConfigStore;
import com.mz.platform.util.Logger;
import com.mz.platform.util.DateUtils;

import java.util.List;

/**
 * Push消息处理receiver。 onBind用来处理startWork返回值；
 * onMessage用来接收透传消息； onSetTags、onDelTags、onListTags是tag相关操作的回调；
 * onNotificationClicked在通知被点击时回调； onUnbind是stopWork接口的返回值回调
 * 
 * 返回值中的errorCode为0表示成功
 *
 */
public class MzPushMessageReceiver extends PushMessageReceiver {

	public static final String TAG = MzPushMessageReceiver.class.getSimpleName();

	/**
	 * PushManager.startWork的绑定结果回调。绑定成功且尚未记录绑定时，保存appid、user id和channel id并发送广播。
	 * 
	 * @param context
	 *            BroadcastReceiver的执行Context
	 * @param errorCode
	 *            绑定接口返回值，0 - 成功
	 * @param appid
	 *            应用id
	 * @param userId
	 *            应用user id
	 * @param channelId
	 *            应用channel id
	 * @param requestId
	 *            向服务端发起的请求id
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
		String responseString = "onBind errorCode=" + errorCode + " appid=" + appid + " userId=" + userId
				+ " channelId=" + channelId + " requestId=" + requestId;
		Logger.d(TAG, responseString);
		if (errorCode == 0) {
			if (!PushBindHelper.isBound(context)) {
				PushBindHelper.saveBindFlag(context, true);

				ConfigStore configStore = ConfigStore.getInstance(context);
				configStore.putString("baidu_push_appid", appid);
				configStore.putString("baidu_push_userId", userId);
				configStore.putString("baidu_push_channelId", channelId);

				Intent intent = new Intent("com.mm.advert.push.broadcast");
				context.sendBroadcast(intent);
			}
		}
	}

	/**
	 * 接收透传消息，符合条件时更新未读消息数角标。
	 * 
	 * @param context
	 *            BroadcastReceiver的执行Context
	 * @param message
	 *            透传消息的内容
	 * @param customContentString
	 *            消息中自定义键值对
	 */
	@Override
	public void onMessage(Context context, String message, String customContentString) {
		Logger.i(TAG, "msg==>" + message);
		
		Logger.i(TAG, "customContentString==>" + customContentString);
		
		PushBean pushBean = PushMessageHelper.parsePushBean(message);

		ConfigStore configStore = ConfigStore.getInstance(context);
		boolean canReceivePush = configStore.getBoolean("can_receive_push",false);
		if (canReceivePush&&
				pushBean != null && pushBean.custom_content != null
				&&(pushBean.custom_content.Source==111||
					pushBean.custom_content.Source==112||
					pushBean.custom_content.Source==211||
					pushBean.custom_content.Source==213||
					pushBean.custom_content.Source==221||
					pushBean.custom_content.Source==231||
					pushBean.custom_content.Source==232||
					pushBean.custom_content.Source==233)&& !TextUtils.isEmpty(pushBean.custom_content.Time)) {
			long exitTime = configStore.getLong("exit_app_time", 0);
			String[] times = pushBean.custom_content.Time.split(" ");
			long time = DateUtils.parseDateToMillis(pushBean.custom_content.Time);
			if (times.length == 2) {
				String t = times[1];
				time += DateUtils.parseTimeToMillis(t);
			}
			if (time >= exitTime){
				int count = configStore.getInt("message_num", 0);
				count++;
				if(count<101){
					configStore.putInt("message_num", count);
				}
				String str = "";
				if(count<=99){
					str = count+"";
				}else {
					str = "99+";
				}
				BadgeHelper.setBadgeNumber(context, str);
			}else{
				Logger.i(TAG, "msg is invalid");
			}
		}
	}

	/**
	 * 通知到达时回调。
	 * 
	 * @param context
	 *            BroadcastReceiver的执行Context
	 * @param title
	 *            标题
	 * @param description
	 *            内容
	 * @param customContentString
	 *            消息中自定义键值对
	 */
	@Override
	public void onNotificationArrived(Context context, String title, String description, String customContentString) {
		String notifyString = "customContentString onNotificationArrived ==>" + customContentString;
		Logger.i(TAG, notifyString);
	}

	/**
	 * 本方法用来接收通知点击事件。
	 * 
	 * @param context
	 *            BroadcastReceiver的执行Context
	 * @param title
	 *            标题
	 * @param description
	 *            内容
	 * @param customContentString
	 *            消息中自定义键值对
	 */
	@Override
	public void onNotificationClicked(Context context, String title, String description, String customContentString) {
		String notifyString = "customContentString onNotificationClicked==>" + customContentString;
		Logger.i(TAG, notifyString);

		handleClickedPush(context, PushMessageHelper.parsePushBean(customContentString));
	}

	/**
	 * setTags()的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param successTags
	 *            设置成功的tag
	 * @param failTags
	 *            设置失败的tag
	 * @param requestId
	 *            请求id
	 */
	@Override
	public void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
			String requestId) {
	}

	/**
	 * delTags()的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param successTags
	 *            成功删除的tag
	 * @param failTags
	 *            删除失败的tag
	 * @param requestId
	 *            请求id
	 */
	@Override
	public void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
			String requestId) {
	}

	/**
	 * listTags()的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param tags
	 *            当前应用设置的所有tag。
	 * @param requestId
	 *            请求id
	 */
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
	}

	/**
	 * PushManager.stopWork() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示解绑定成功
	 * @param requestId
	 *            请求id
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode + " requestId = " + requestId;
		Log.d(TAG, responseString);

		// 解绑定成功，设置未绑定flag，
		if (errorCode == 0) {
			PushBindHelper.saveBindFlag(context, false);
		}
	}

	private void handleClickedPush(final Context context, final PushBean bean) {
		
		final Intent intent = new Intent();
		if(bean != null && bean.mType==1){
			if(BaseActivity.hasActivityExist()){
				//延迟1s处理
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						PushMessageHelper.reportPushReceived(context, bean.MsgId);
					}
				}, 1000);
			}else{
				//没有界面时启动应用并带上消息id
				intent.setClass(context, GuidActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("notificationMsgId", bean.MsgId);
				context.startActivity(intent);
			}
		}else if(!BaseActivity.hasActivityExist()){
			intent.setClass(context, GuidActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	
	}
}
