/*
 * Keeps one process-wide wrapper around the "configure" SharedPreferences file. getInstance builds
 * it once from the application context and returns the same object afterwards. Getters read
 * straight from the preferences, and each put opens its own editor and commits at once.
 */
package com.mz.platform.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.mm.advert.config.AppConfig;

/**
 * 应用配置信息
 * */
public class ConfigStore {
	/**
	 * Created lazily inside the synchronized getInstance, so two threads asking at the same time
	 * still get a single instance.
	 */
	static ConfigStore instance = null;
	SharedPreferences preferences = null;

	private ConfigStore(Context context) {
		// MODE_MULTI_PROCESS is chosen only when AppConfig.sdkVersion is greater than 8; otherwise
		// the file is opened private.
		preferences = context.getSharedPreferences("configure",AppConfig.sdkVersion>8 ?Context.MODE_MULTI_PROCESS: Context.MODE_PRIVATE);
	}

	public static synchronized ConfigStore getInstance(Context context) {

		// Building from the application context keeps the long-lived singleton from holding the
		// activity or service that first asked for it.
		if (instance == null)
			instance =  new ConfigStore(context.getApplicationContext());

		return instance;
	}

	public int getInt(String key, int def) {
		return preferences.getInt(key, def);
	}
	public long getLong(String key, long def){
		return preferences.getLong(key, def); 
	}
	
	public String getString(String key, String def) {
		return preferences.getString(key, def);
	}
	
	public void commit(){
		preferences.edit().commit();
	}

	public boolean getBoolean(String key, boolean def) {
		return preferences.getBoolean(key, def);
	}

	public void putInt(String key, int value) {
		// commit() writes synchronously on the calling thread, so each put returns only after the
		// value has been stored.
		preferences.edit().putInt(key, value).commit();
	}
	
	public void putLong(String key, long value) {
		preferences.edit().putLong(key, value).commit();
	}
	
	public void putString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	public void putBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}
}
