/*
 * Reads numeric Intent extras regardless of whether they were stored as numbers or as text.
 */
package com.mz.platform.util;

import android.content.Intent;

/**
 * Intent 参数读取
 */
public class IntentUtils {

	/**
	 * 读取 long 参数；放入时是 long、int 或数字字符串都可读出，没有或不是数字时返回 def
	 */
	public static long getLongExtra(Intent intent, String key, long def) {
		if (intent == null || intent.getExtras() == null) {
			return def;
		}
		Object value = intent.getExtras().get(key);
		// Covers Long and Integer as well as floating values, which are truncated, so 3.9 gives 3.
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		if (value instanceof String) {
			try {
				// Trims whitespace first, so " 42 " gives 42.
				return Long.parseLong(((String) value).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}
		return def;
	}
}
