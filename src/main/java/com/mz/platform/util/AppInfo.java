/*
 * Reads this app's package name and its version name and code from the package manager. Each
 * failure falls back to a fixed default instead of throwing.
 */
package com.mz.platform.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 本应用的包名和版本
 */
public class AppInfo {

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/** 取不到时返回 "" */
	public static String getVersionName(Context context) {
		PackageInfo info = getInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/** 取不到时返回 0 */
	public static int getVersionCode(Context context) {
		PackageInfo info = getInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	/**
	 * Looks up the app's own package with no extra flags; a NameNotFoundException becomes null,
	 * which the two version getters turn into "" and 0.
	 */
	private static PackageInfo getInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
