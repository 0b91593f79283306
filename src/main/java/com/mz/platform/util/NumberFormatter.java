/*
 * Formats amounts with HALF_UP rounding through BigDecimal, appends the silver-coin label from
 * resources, adds thousands separators, and masks parts of strings. The format overloads all end
 * in the three-argument version, and stripZeros and formatThousands work on its text output.
 */
package com.mz.platform.util;

import android.text.TextUtils;

import com.mm.advert.R;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额、银币、数量的显示格式，以及手机号、姓名等的部分隐藏
 */
public class NumberFormatter {

	/** 保留两位小数 */
	public static String format(double value) {
		return format(value, 2, false);
	}

	/** 保留 scale 位小数（四舍五入，末尾的0保留） */
	public static String format(double value, int scale) {
		return format(value, scale, false);
	}

	/**
	 * 保留 scale 位小数，四舍五入
	 *
	 * @param stripZeros true 时去掉小数末尾的0（12.50 → 12.5，12.00 → 12）
	 */
	public static String format(double value, int scale, boolean stripZeros) {
		// BigDecimal.valueOf goes through Double.toString, so 2.675 rounds to "2.68" rather than
		// to the binary value below it; toPlainString avoids exponent notation.
		String text = BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).toPlainString();
		return stripZeros ? stripZeros(text) : text;
	}

	/** 现金+银币，如 12.50+300银币（银币取整数部分） */
	public static String format(double cash, double silver) {
		// The silver part is truncated, not rounded: cash 12.5 and silver 300.9 give "12.50+300"
		// followed by the label.
		return format(cash) + "+" + (long) silver + ResourceUtils.getStringById(R.string.silver);
	}

	/** 银币，如 300银币（取整数部分） */
	public static String formatSilver(double silver) {
		return (long) silver + ResourceUtils.getStringById(R.string.silver);
	}

	/** 四舍五入到 scale 位小数；double 没有末尾的0，stripZeros 不起作用 */
	public static double round(double value, int scale, boolean stripZeros) {
		return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).doubleValue();
	}

	/** 去掉小数末尾的0和多余的小数点 */
	public static String stripZeros(String number) {
		// Text without a dot is returned as is, so "100" keeps its zeros.
		if (TextUtils.isEmpty(number) || number.indexOf('.') < 0) {
			return number;
		}
		int end = number.length();
		// Stops at the last non-zero digit; "12.00" loses both zeros, then the dot below, giving
		// "12".
		while (number.charAt(end - 1) == '0') {
			end--;
		}
		if (number.charAt(end - 1) == '.') {
			end--;
		}
		return number.substring(0, end);
	}

	/** 整数部分每三位加逗号：12345.50 → 12,345.50 */
	public static String formatThousands(String number) {
		if (TextUtils.isEmpty(number)) {
			return number;
		}
		int dot = number.indexOf('.');
		String intPart = dot < 0 ? number : number.substring(0, dot);
		String rest = dot < 0 ? "" : number.substring(dot);
		String sign = "";
		// The sign is set aside so it is not counted as a digit when placing commas.
		if (intPart.startsWith("-")) {
			sign = "-";
			intPart = intPart.substring(1);
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < intPart.length(); i++) {
			// Puts a comma before each digit that has a multiple of three digits after it;
			// "1234567" gets commas before index 1 and index 4, giving "1,234,567".
			if (i > 0 && (intPart.length() - i) % 3 == 0) {
				sb.append(',');
			}
			sb.append(intPart.charAt(i));
		}
		return sign + sb + rest;
	}

	/** 数量 */
	public static String formatCount(int count) {
		return String.valueOf(count);
	}

	/**
	 * 把下标 [start, end) 的字符换成 *，超出长度的部分忽略；如 mask("13812345678", 3, 7) → 138****5678
	 */
	public static String mask(String text, int start, int end) {
		if (TextUtils.isEmpty(text)) {
			return text;
		}
		// Clamping to the string makes out-of-range bounds safe; an empty or reversed range
		// returns the text unchanged.
		int from = Math.max(0, start);
		int to = Math.min(text.length(), end);
		if (from >= to) {
			return text;
		}
		StringBuilder sb = new StringBuilder(text);
		for (int i = from; i < to; i++) {
			sb.setCharAt(i, '*');
		}
		return sb.toString();
	}
}
