/*
 * Writes the push alias to ConfigStore at most once per distinct value in a run. boundAlias
 * remembers the last alias written, so a repeated bind with the same alias skips the write, and
 * init clears it so the next bind always writes.
 */
package com.mz.platform.util;

import android.content.Context;
import android.text.TextUtils;

/**
 * 登录后用用户的 QQ 设置推送别名。这里没有推送 SDK，别名保存在配置中供推送模块读取。
 */
public class QqHelper {

	/** 配置中保存推送别名的键 */
	public static final String KEY_PUSH_ALIAS = "push_alias";

	private static String boundAlias;

	/** 启动时调用：本次运行尚未绑定别名 */
	public static void init() {
		boundAlias = null;
	}

	/** 设置推送别名；与本次运行已绑定的相同时不重复设置 */
	public static void bindQq(Context context, String alias) {
		if (TextUtils.isEmpty(alias) || alias.equals(boundAlias)) {
			return;
		}
		ConfigStore.getInstance(context).putString(KEY_PUSH_ALIAS, alias);
		boundAlias = alias;
		Logger.i("QqHelper", "push alias " + alias);
	}
}
