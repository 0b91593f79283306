/*
 * Builds the signature by joining the phone (null becomes empty) with the device IMEI and hashing
 * the UTF-8 bytes with MD5 into 32 lowercase hex characters. Either checked exception yields an
 * empty string.
 */
package com.mz.platform.util;

import android.content.Context;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 提交推荐人手机号时的签名：手机号和设备号的 MD5（小写十六进制）
 */
public class SignUtils {

	public static String sign(Context context, String phone) {
		String text = (phone == null ? "" : phone) + DeviceInfo.getImei(context);
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns a signed byte such as -1 into 255, which prints as "ff" instead
				// of a negative number.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return "";
		} catch (java.io.UnsupportedEncodingException e) {
			return "";
		}
	}
}
