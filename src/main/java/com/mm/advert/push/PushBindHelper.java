/*
 * Reads string values from the app's manifest meta-data and keeps a push-binding flag in the
 * default shared preferences. The flag is stored under "bind_flag" as "ok" or "not". isBound reads
 * it back and treats only a case-insensitive "ok" as bound, so it returns false until a flag is
 * saved.
 */
package com.mm.advert.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
* 推送绑定相关
*/
public class PushBindHelper {

	public static String defaultText = "";

	/**
	 * Returns null when context or key is null, when the package is not found, when there is no
	 * meta-data bundle, or when the key is absent or holds a non-string value.
	 */
	public static String readMetaData(Context context, String key) {
		if (context == null || key == null) {
			return null;
		}
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
			Bundle bundle = (info != null) ? info.metaData : null;
			return (bundle != null) ? bundle.getString(key) : null;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	// 保存推送绑定状态
	public static void saveBindFlag(Context context, boolean flag) {
		String bindFlag = (flag) ? "ok" : "not";
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString("bind_flag", bindFlag);
		// commit writes synchronously, so an isBound call that follows already sees the new value.
		editor.commit();
	}

	// 读取推送绑定状态
	public static boolean isBound(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		String bindFlag = pref.getString("bind_flag", "");
		return "ok".equalsIgnoreCase(bindFlag);
	}
}
