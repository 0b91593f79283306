/*
 * Checks resident ID numbers by length, digit pattern, a real birth date that is not in the future
 * and, for 18 digits, the check character. 15-digit numbers get no checksum test.
 */
package com.mz.platform.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 居民身份证号校验：18 位（17 位数字加校验码 0-9/X，GB 11643 的 ISO 7064 MOD 11-2）或 15 位数字，出生日期有效
 */
public class IdCardValidator {

	/**
	 * One weight per position of the first 17 digits.
	 */
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	/**
	 * Indexed by the weighted sum mod 11; for example, a sum of 200 gives 200 % 11 = 2, which
	 * expects 'X'.
	 */
	private static final char[] CHECK = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	public boolean isValidIdCard(String id) {
		if (id == null) {
			return false;
		}
		// Uppercasing lets a lowercase x check character pass.
		String s = id.trim().toUpperCase(Locale.US);
		if (s.length() == 15) {
			// The six-digit birth date of a 15-digit number is read as 19yyMMdd.
			return s.matches("\\d{15}") && isValidDate("19" + s.substring(6, 12));
		}
		if (s.length() != 18 || !s.matches("\\d{17}[\\dX]") || !isValidDate(s.substring(6, 14))) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			// The earlier regex guarantees these 17 characters are digits, so subtracting '0'
			// gives 0 to 9.
			sum += (s.charAt(i) - '0') * WEIGHTS[i];
		}
		return CHECK[sum % 11] == s.charAt(17);
	}

	private boolean isValidDate(String yyyyMMdd) {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.US);
		f.setLenient(false);
		try {
			Date d = f.parse(yyyyMMdd);
			// A birth date later than now fails.
			return !d.after(new Date());
		} catch (ParseException e) {
			return false;
		}
	}
}
