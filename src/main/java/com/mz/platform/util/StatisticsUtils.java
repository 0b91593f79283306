/*
 * Records an event only as an info log line: the event id, followed by the attribute map when one
 * is given; the context is not used.
 */
package com.mz.platform.util;

import android.content.Context;

import java.util.Map;

/**
 * 统计事件；这里没有统计 SDK，事件只写日志
 */
public class StatisticsUtils {

	public static void onEvent(Context context, String eventId, Map<String, String> attrs) {
		Logger.i("StatisticsUtils", eventId + (attrs == null ? "" : " " + attrs));
	}
}
