/*
 * Parses server timestamps by trying a fixed list of patterns, then formats the results as text,
 * day labels, day counts or countdowns. parseDate is the single strict parser that every other
 * method builds on. Failed parses fall back differently by method: the original text, null, 0, the
 * current time or all zeros.
 */
package com.mz.platform.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期解析与格式化。服务器时间形如 yyyy-MM-dd'T'HH:mm:ss（可带小数秒），也接受空格分隔和只有日期的形式。
 */
public class DateUtils {

	/**
	 * Patterns are tried in order, longest first. SimpleDateFormat.parse only needs a prefix to
	 * match, so a date-only pattern placed earlier would accept a full timestamp and drop its
	 * time.
	 */
	private static final String[] SERVER_PATTERNS = { "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss",
			"yyyy-MM-dd'T'HH:mm", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm",
			"yyyy/MM/dd" };

	/**
	 * Exactly 24 hours in milliseconds; the day-based methods assume days of this fixed length.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	/** 按 pattern 解析，失败返回 null */
	public static Date parseDate(String text, String pattern) {
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		// Non-lenient parsing rejects impossible dates such as month 13 instead of rolling them
		// over into the next year.
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
		f.setLenient(false);
		try {
			return f.parse(text.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/** 解析服务器时间，失败返回 null */
	static Date parseServerTime(String text) {
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		String s = text.trim();
		// Cuts off fractional seconds at the first dot, for example "2020-05-01T10:20:30.123"
		// becomes "2020-05-01T10:20:30", because no pattern has a fraction field.
		int dot = s.indexOf('.');
		if (dot > 0) {
			s = s.substring(0, dot);
		}
		for (String p : SERVER_PATTERNS) {
			Date d = parseDate(s, p);
			if (d != null) {
				return d;
			}
		}
		return null;
	}

	/** 服务器时间按 outPattern 输出；无法解析时原样返回（null 返回 ""） */
	public static String formatDate(String serverTime, String outPattern) {
		Date d = parseServerTime(serverTime);
		if (d == null) {
			// On failure the raw input is shown, so callers can display whatever the server sent.
			return serverTime == null ? "" : serverTime;
		}
		return new SimpleDateFormat(outPattern, Locale.CHINA).format(d);
	}

	/** 按 inPattern 解析后按 outPattern 输出；无法解析时原样返回（null 返回 ""） */
	public static String formatDate(String text, String inPattern, String outPattern) {
		Date d = parseDate(text, inPattern);
		if (d == null) {
			return text == null ? "" : text;
		}
		return new SimpleDateFormat(outPattern, Locale.CHINA).format(d);
	}

	public static String formatDate(long millis, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}

	/** yyyy-MM-dd HH:mm */
	public static String formatDate(long millis) {
		return formatDate(millis, "yyyy-MM-dd HH:mm");
	}

	/** 起始日期不晚于结束日期（yyyy-MM-dd，月日可不补0）；任一无法解析返回 false */
	public static boolean isDateInOrder(String start, String end) {
		Date s = parseDate(start, "yyyy-MM-dd");
		Date e = parseDate(end, "yyyy-MM-dd");
		// Equal dates count as in order.
		return s != null && e != null && !s.after(e);
	}

	public static boolean isAfter(Date a, Date b) {
		return a != null && b != null && a.after(b);
	}

	public static boolean isBefore(Date a, Date b) {
		return a != null && b != null && a.before(b);
	}

	/** yyyy-MM-dd 的毫秒数；无法解析时返回当前时间 */
	public static long toMillis(String date) {
		Date d = parseDate(date, "yyyy-MM-dd");
		// A bad date quietly becomes "now", so callers cannot tell it apart from a valid current
		// date.
		return d == null ? System.currentTimeMillis() : d.getTime();
	}

	/** 服务器时间所在的日期 yyyy-MM-dd */
	public static String parseTime(String serverTime) {
		return formatDate(serverTime, "yyyy-MM-dd");
	}

	/** 时间串开头 yyyy-MM-dd 部分当天0点的毫秒数，无法解析返回0 */
	public static long parseDateToMillis(String time) {
		// Only the first ten characters are read, so any time part after the date is ignored.
		if (time == null || time.length() < 10) {
			return 0;
		}
		Date d = parseDate(time.substring(0, 10), "yyyy-MM-dd");
		return d == null ? 0 : d.getTime();
	}

	/** HH:mm[:ss] 距0点的毫秒数，无法解析返回0 */
	public static long parseTimeToMillis(String clock) {
		if (TextUtils.isEmpty(clock)) {
			return 0;
		}
		// A trailing seconds field may have a fraction because each part goes through parseDouble;
		// "08:30" gives 8×3600000 + 30×60000 = 30600000.
		String[] parts = clock.trim().split(":");
		long millis = 0;
		long[] unit = { 3600000L, 60000L, 1000L };
		try {
			// Extra fields beyond three are ignored.
			for (int i = 0; i < parts.length && i < 3; i++) {
				millis += (long) (Double.parseDouble(parts[i]) * unit[i]);
			}
		} catch (NumberFormatException e) {
			return 0;
		}
		return millis;
	}

	/** 今天、昨天，其余为 yyyy-MM-dd */
	public static String getDayText(String serverTime) {
		Date d = parseServerTime(serverTime);
		if (d == null) {
			return serverTime == null ? "" : serverTime;
		}
		// The window starts at midnight in the default time zone; "yesterday" is the 24 hours
		// before it.
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		long start = today.getTimeInMillis();
		long t = d.getTime();
		if (t >= start && t < start + DAY) {
			return "今天";
		}
		if (t >= start - DAY && t < start) {
			return "昨天";
		}
		return formatDate(t, "yyyy-MM-dd");
	}

	/** 两个时刻相隔的整天数（to - from） */
	public static long daysBetween(long from, long to) {
		// Truncates toward zero, so 36 hours gives 1 and -36 hours gives -1.
		return (to - from) / DAY;
	}

	/** 从 start 到 end（服务器时间）的剩余 {天, 时, 分, 秒}；已过或无法解析为全0 */
	public static long[] calcCountdown(String start, String end) {
		Date s = parseServerTime(start);
		Date e = parseServerTime(end);
		long[] result = new long[4];
		// An end equal to or before the start counts as already passed.
		if (s == null || e == null || !e.after(s)) {
			return result;
		}
		// Sub-second differences are dropped; for example, 90061 s gives {1, 1, 1, 1}.
		long sec = (e.getTime() - s.getTime()) / 1000;
		result[0] = sec / 86400;
		result[1] = sec % 86400 / 3600;
		result[2] = sec % 3600 / 60;
		result[3] = sec % 60;
		return result;
	}
}
