/*
 * Opens web addresses in the in-app WebViewActivity after normalizing them, and checks whether an
 * intent was launched from the recent-tasks list.
 */
package com.mz.platform.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mz.platform.common.WebViewActivity;

/**
 * 网址处理
 */
public class UrlUtil {

	/** 在应用内的网页界面打开；空地址不处理 */
	public static void openUrl(Context context, String url) {
		// Whitespace-only input such as "  " is rejected as well, so it never starts the activity.
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) {
			return;
		}
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra(WebViewActivity.URL_KEY, normalizeUrl(url));
		context.startActivity(intent);
	}

	/** 去掉首尾空白，没有协议时补 http:// */
	public static String normalizeUrl(String url) {
		if (url == null) {
			return null;
		}
		String u = url.trim();
		if (u.length() > 0 && !u.contains("://")) {
			u = "http://" + u;
		}
		return u;
	}

	/** 是否从最近任务中启动 */
	public static boolean isLaunchedFromHistory(Intent intent) {
		return intent != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0;
	}
}
