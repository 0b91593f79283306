/*
 * Two TextView text helpers: highlight colors one substring of a string, and setSpanText turns web
 * addresses and phone numbers into clickable links.
 */
package com.mz.platform.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.widget.TextView;

/**
 * 文字样式
 */
public class SpanUtils {

	/** full 中第一次出现的 part 显示为 color */
	public static CharSequence highlight(String full, String part, int color) {
		if (full == null) {
			return "";
		}
		SpannableString s = new SpannableString(full);
		// A null or empty part gives -1, so nothing is colored. Only the first match is colored:
		// highlight("abcab", "ab", c) colors indices 0 to 2.
		int start = TextUtils.isEmpty(part) ? -1 : full.indexOf(part);
		if (start >= 0) {
			s.setSpan(new ForegroundColorSpan(color), start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return s;
	}

	/** 显示文字，其中的网址和电话号码可点击 */
	public static void setSpanText(TextView view, String text) {
		SpannableString s = new SpannableString(text == null ? "" : text);
		Linkify.addLinks(s, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
		view.setText(s);
		// Without LinkMovementMethod, the links Linkify adds would be shown but would not respond
		// to taps.
		view.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
