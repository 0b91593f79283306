/*
 * Reads connection state from Android system services. It reports whether an active network is
 * connected, and sorts it into Wi-Fi or a mobile generation through ConnectivityManager and then
 * TelephonyManager. It also reads the Wi-Fi MAC address, trying WifiManager first and then the
 * wlan0 sysfs file. getNetworkTypeName calls getNetworkType on each use, so the name always
 * reflects the current network.
 */
package com.mz.platform.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

/**
 * Static connectivity helpers. getNetworkType returns one of the codes 200 to 204, and
 * getNetworkTypeName maps each code to a display name.
 */
public class NetworkUtils {

	/** 网络连接类型: */
	public static final int NETWORK_UNKNOW = 200;
	public static final int NETWORK_WIFI = 201;
	public static final int NETWORK_2G = 202;
	public static final int NETWORK_3G = 203;
	public static final int NETWORK_4G = 204;
	private static String emptyString = "";
	private static int defaultSize = 4;
	private static int defaultCount = 4;
	/**
	 * One shared Settings instance, created when the class loads, with the defaults declared in
	 * Settings.
	 */
	private static Settings settings = new Settings();
	public static String deviceUuidKey = "device_uuid";
	/**
	 * 获取wifi的mac地址
	 */
	public static String getWifiMacAddress(Context context) {
		// Stays null unless WifiManager or the shell fallback below yields an address.
		String wifiMac = null;
		
		final WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = (wifiMan == null) ? null : wifiMan.getConnectionInfo();
		wifiMac = (wifiInfo != null) ? wifiInfo.getMacAddress() : null;
		
		// The fallback runs cat on the wlan0 address file and keeps the first line of its output,
		// trimmed.
		if (wifiMac == null) {
			Process p = null;
			LineNumberReader input = null;
			try {
				p = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
				InputStreamReader ir = new InputStreamReader(p.getInputStream());
				input = new LineNumberReader(ir);
				String result = "";
				// The loop stops at the first line read; if the command prints nothing, readLine
				// returns null at once and wifiMac stays null.
				while (result != null) {
					result = input.readLine();
					if (result != null) {
						wifiMac = result.trim();// 取出mac地址并去除2边空格
						break;
					}
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			} finally {
				// Runs on success and after an IOException alike, so the reader is closed and the
				// child process destroyed either way.
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (p != null) {
					p.destroy();
				}
			}
		}

		return wifiMac;
	}

	/**判断是否有网络连接*/
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean isNetworkConnected = false;
		if (manager != null) {
			NetworkInfo networkinfo = manager.getActiveNetworkInfo();

			if (networkinfo != null) {
				// Either flag is enough, so a network that is available but not yet connected
				// still counts as connected.
				isNetworkConnected = networkinfo.isConnected() || networkinfo.isAvailable();
			}
		}
		return isNetworkConnected;
	}

	/**
	 * 获取当前的网络链接状态码:
	 * 
	 * @param context
	 * @return 状态码:
	 * @see #NETWORK_UNKNOW
	 * @see #NETWORK_WIFI
	 * @see #NETWORK_2G
	 * @see #NETWORK_3G
	 * @see #NETWORK_4G
	 */
	public static int getNetworkType(Context context) {
		int netType = NETWORK_UNKNOW;
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info != null) {
			// Any type other than mobile and Wi-Fi leaves the result at NETWORK_UNKNOW.
			switch (info.getType()) {
			case ConnectivityManager.TYPE_MOBILE:
				TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				// A mobile subtype not listed below, such as NETWORK_TYPE_UNKNOWN, matches no case
				// and leaves NETWORK_UNKNOW (200).
				switch (telephonyManager.getNetworkType()) {
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_IDEN:
					netType = NETWORK_2G;
					break;
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					netType = NETWORK_3G;
					break;
				case TelephonyManager.NETWORK_TYPE_LTE:
					netType = NETWORK_4G;
					break;

				}
				// Without this break, a mobile network would fall into the Wi-Fi case and be
				// reported as NETWORK_WIFI.
				break;
			case ConnectivityManager.TYPE_WIFI:
				netType = NETWORK_WIFI;
				break;
			}
		}
		return netType;
	}
	/** 根据网络链接状态码获取名字:
	 * @param context
	 * @see #NETWORK_UNKNOW
	 * @see #NETWORK_WIFI
	 * @see #NETWORK_2G
	 * @see #NETWORK_3G
	 * @see #NETWORK_4G
	 * */
	public static String getNetworkTypeName(Context context){
		
		// The empty string is returned only for a code outside the five constants, and
		// getNetworkType never returns one.
		String mNetWorkType = "";
		int type = getNetworkType(context);
		switch(type){
		case NETWORK_WIFI:
			mNetWorkType = "wifi";
			break;
		case NETWORK_2G:
			mNetWorkType="2G";
			break;
		case NETWORK_3G:
			
			mNetWorkType = "3G";
			break;
		case NETWORK_4G:
			
			mNetWorkType = "4G";
			break;
		case NETWORK_UNKNOW:
			mNetWorkType = "unknow";
			break;
		default:
			break;
			
		}
		return mNetWorkType;
	}

	public static class Settings {

		public String token = null;
		public int port = 80;

		public byte flags = 0;

		public boolean secure = false;
	}
	
}
