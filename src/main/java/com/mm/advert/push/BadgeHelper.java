package com.mm.advert.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.mm.advert.R;
import com.mz.platform.util.DeviceInfo;
import com.mm.advert.config.AppConfig;
import com.mz.platform.util.ResourceUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class BadgeHelper {

	public static String getLauncherClassName(Context context) {

		PackageManager pm = context.getPackageManager();
		// 取功能Main,LAUNCHER
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		try {
			List<ResolveInfo> resolves = pm.queryIntentActivities(intent, 0);
			for (ResolveInfo resolveInfo : resolves) {
				// 得到该应用程序的包名
				String pkgName = resolveInfo.activityInfo.applicationInfo.packageName;

				if (pkgName.equalsIgnoreCase(context.getPackageName())) {
					// 得到包的主Activity
					String appLauncherClassName = resolveInfo.activityInfo.name;
					return appLauncherClassName;
				}
			}

		} catch (Exception e) {

		}
		return null;
	}

	public static void sendMiuiBadge(Context context, String number) {

		if (!TextUtils.isEmpty(number) && Integer.parseInt(number) > 99) {
			number = "99+";
		}
		Intent miuiBadgeIntent = new Intent("android.intent.action.APPLICATION_MESSAGE_UPDATE");
		miuiBadgeIntent.putExtra("android.intent.extra.update_application_component_name", context.getPackageName()
				+ "/" + BadgeHelper.getLauncherClassName(context));
		miuiBadgeIntent.putExtra("android.intent.extra.update_application_message_text", number);
		context.sendBroadcast(miuiBadgeIntent);
	}

	public static void showNotificationBadge(Context context, String number, boolean isRemoved) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (isRemoved) {
			nm.cancel(13234124);
			sendMiuiBadge(context, "");
		} else {
			Notification notification = new Notification.Builder(context)
					.setContentTitle(ResourceUtils.getStringById(R.string.main_title))
					.setContentText(ResourceUtils.getStringById(R.string.msg_tip))
					.setSmallIcon(R.drawable.img_ren_point).getNotification();
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			int badgeCount = Integer.parseInt(number);
			try {
				Field field = notification.getClass().getDeclaredField("extraNotification");
				Object extraNotification = field.get(notification);
				Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
				method.invoke(extraNotification, badgeCount);
				nm.notify(13234124, notification);
			} catch (Exception e) {
				e.printStackTrace();
				sendMiuiBadge(context, number);
			}
		}

	}

	public static void clearBadge(Context mContext) {
		if (DeviceInfo.isMiui) {
			showNotificationBadge(mContext, "", true);
		} else if (DeviceInfo.isBadgeCount) {
			sendBadgeCount(mContext, "0");
		} else if (DeviceInfo.isSony) {
			sendSonyBadge(mContext, "0");
		} else if (DeviceInfo.isHtc) {
			sendHtcBadge(mContext, "0");
		} else if (DeviceInfo.isBadgeText) {
			sendBadgeCountText(mContext, "0");
		} else if (DeviceInfo.isHuawei) {
			if (AppConfig.sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
				new HuaweiBadge().sendHuaweiBadge(mContext, "0");
			}
		} else if (DeviceInfo.isLauncherBadge) {
			sendLauncherBadge(mContext, "0");
		}
	}

	/**
	 * 适配索尼手机角标
	 * 
	 * @param context
	 *            上下文
	 * @param number
	 *            角标数字
	 */
	public static void sendSonyBadge(Context context, String number) {
		// 需要启动的Activity的完整名。
		String launcherClassName = getLauncherClassName(context);
		if (launcherClassName == null) {
			return;
		}
		// 调用索尼接口显示角标。

		boolean isShow = true;
		int badgeCount = Integer.valueOf(number);
		if (badgeCount < 1) {
			isShow = false;
			number = "";
		} else if (badgeCount > 99) {
			number = "";
		}

		Intent localIntent = new Intent();
		localIntent.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", isShow);
		localIntent.setAction("com.sonyericsson.home.action.UPDATE_BADGE");
		localIntent.putExtra("com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME", launcherClassName);
		localIntent.putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", number); // 显示的角标值
		localIntent.putExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME", context.getPackageName()); // 应用包名，用于区分应用
		context.sendBroadcast(localIntent);
	}

	private static class HuaweiBadge {

		public void sendHuaweiBadge(Context context, String number) {

			String launchClassName = getLauncherClassName(context);

			if (launchClassName != null && isSpecialModel()) {
				int mBadgeNumber = Integer.parseInt(number);
				Bundle extra = new Bundle();
				extra.putString("package", context.getPackageName());
				extra.putString("class", launchClassName);
				extra.putInt("badgenumber", mBadgeNumber);
				context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
						"change_badge", null, extra);
			}

		}
	}

	private static boolean isSpecialModel() {
		return Build.MODEL.equalsIgnoreCase("")
				|| Build.MODEL.equalsIgnoreCase("") || Build.MODEL.equalsIgnoreCase("");
	}

	public static void sendBadgeCount(Context context, String number) {

		int badgeCount = Integer.valueOf(number);
		if (badgeCount < 1) {
			badgeCount = 0;
		} else if (badgeCount > 99) {
			badgeCount = 99;
		}
		String launchClassName = getLauncherClassName(context);

		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");

		intent.putExtra("badge_count", badgeCount);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		intent.putExtra("badge_count_class_name", launchClassName);
		context.sendBroadcast(intent);

	}

	/**
	 * 适配Htc手机角标
	 * 
	 * @param context
	 *            上下文
	 * @param number
	 *            角标数字
	 */
	public static void sendHtcBadge(Context context, String number) {

		// 需要启动的Activity的完整名。
		String launcherClassName = getLauncherClassName(context);

		// 调用Htc接口显示角标。
		Intent intentShortcut = new Intent("com.htc.launcher.action.UPDATE_SHORTCUT");
		intentShortcut.putExtra("packagename", launcherClassName);
		intentShortcut.putExtra("count", number);
		context.sendBroadcast(intentShortcut);
	}

	/**
	 * 适配文字角标
	 * 
	 * @param context
	 *            上下文
	 * @param number
	 *            角标数字
	 */
	public static void sendBadgeCountText(Context context, String number) {

		String launchClassName = getLauncherClassName(context);

		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");

		intent.putExtra("badge_count_package_name", context.getPackageName());
		intent.putExtra("badge_count_class_name", launchClassName);
		intent.putExtra("badge_count", number);

		context.sendBroadcast(intent);

	}

	public static void sendLauncherBadge(Context context, String number) {
		int badgeCount = Integer.valueOf(number);
		if (badgeCount < 1) {
			badgeCount = 0;
		} else if (badgeCount > 99) {
			badgeCount = 99;
		}
		Intent intent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
		intent.putExtra("packageName", context.getPackageName());
		String launchClassName = context.getPackageManager().
				getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName();
		
		intent.putExtra("className", launchClassName);
		intent.putExtra("notificationNum", badgeCount);
		context.sendBroadcast(intent);
	}

	public static void setBadgeNumber(Context context, String count) {
		if (DeviceInfo.isMiui) {
			showNotificationBadge(context, count, false);
		} else if (DeviceInfo.isBadgeCount) {
			sendBadgeCount(context, count);
		} else if (DeviceInfo.isSony) {
			sendSonyBadge(context, count);
		} else if (DeviceInfo.isHtc) {
			sendHtcBadge(context, count);
		} else if (DeviceInfo.isBadgeText) {
			sendBadgeCountText(context, count);
		} else if (DeviceInfo.isHuawei) {
			if (AppConfig.sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
				new HuaweiBadge().sendHuaweiBadge(context, count);
			}
		} else if (DeviceInfo.isLauncherBadge) {
			sendLauncherBadge(context, count);
		} else {
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			Notification notification = new Notification.Builder(context)
					.setContentTitle(ResourceUtils.getStringById(R.string.main_title))
					.setContentText(ResourceUtils.getStringById(R.string.msg_tip))
					.setSmallIcon(R.drawable.img_ren_point)
					.getNotification();

			notification.flags = Notification.FLAG_AUTO_CANCEL;
			nm.notify(13234124, notification);
		}

	}
}
