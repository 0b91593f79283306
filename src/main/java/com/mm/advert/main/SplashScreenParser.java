/*
 * Parses a bare splash screen JSON object into a SplashScreenBean, returning null when parsing
 * throws or yields nothing.
 */
package com.mm.advert.main;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class SplashScreenParser {

	public static SplashScreenBean parseSplashScreen(String json) {
		try {
			SplashScreenBean bean = new Gson().fromJson(json, new TypeToken<SplashScreenBean>() {
			}.getType());
			if (bean != null) {
				return bean;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
