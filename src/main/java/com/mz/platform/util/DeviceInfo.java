/*
 * Works out device-specific behaviour from the manufacturer string, reads a device identifier, and
 * runs a one-time prompt that opens the app's permission settings. The manufacturer flags are
 * computed once when the class loads. needShowCheckTip and startCheck share one stored boolean, so
 * the tip appears until startCheck has been called once.
 */
package com.mz.platform.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 设备信息：厂商（桌面角标的方式）、设备号，以及一次性的权限检查提示
 */
public class DeviceInfo {

	/**
	 * Lowercased once, so each contains check below is case-insensitive; a null manufacturer
	 * becomes "", which leaves every flag false.
	 */
	private static final String MANUFACTURER = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();

	public static final boolean isMiui = MANUFACTURER.contains("xiaomi");
	public static final boolean isHuawei = MANUFACTURER.contains("huawei");
	public static final boolean isSony = MANUFACTURER.contains("sony");
	public static final boolean isHtc = MANUFACTURER.contains("htc");
	/** 角标数字用整数广播（三星） */
	public static final boolean isBadgeCount = MANUFACTURER.contains("samsung");
	/** 角标数字用文字广播（LG） */
	public static final boolean isBadgeText = MANUFACTURER.contains("lge");
	/** 桌面通知数广播（vivo） */
	public static final boolean isLauncherBadge = MANUFACTURER.contains("vivo");

	/** 拨号时只打开拨号盘（不直接呼出） */
	public static boolean useDialAction = true;

	private static final String KEY_CHECK_DONE = "permission_check_done";

	/** 设备号；取不到时用 ANDROID_ID */
	public static String getImei(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				// Any exception here, for example a SecurityException when the permission is
				// missing, is caught, and the code falls back to ANDROID_ID.
				id = tm.getDeviceId();
			}
		} catch (Exception e) {
			id = null;
		}
		if (TextUtils.isEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// Never returns null; "" when neither source gives a value.
		return id == null ? "" : id;
	}

	/** 还没有做过权限检查时提示一次 */
	public static boolean needShowCheckTip(Context context) {
		return !ConfigStore.getInstance(context).getBoolean(KEY_CHECK_DONE, false);
	}

	/** 记下已检查，并打开本应用的权限设置页 */
	public static void startCheck(Context context) {
		// The flag is stored before the settings page is launched, so a launch failure still
		// suppresses later tips.
		ConfigStore.getInstance(context).putBoolean(KEY_CHECK_DONE, true);
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.parse("package:" + context.getPackageName()));
		// Needed because the context may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
