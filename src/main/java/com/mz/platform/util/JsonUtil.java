/*
 * Serializes any object to a JSON string with a new default Gson instance on each call.
 */
package com.mz.platform.util;

import com.google.gson.Gson;

/**
 * JSON 序列化
 */
public class JsonUtil {

	public static String toJson(Object o) {
		return new Gson().toJson(o);
	}
}
