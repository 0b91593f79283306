/*
 * Small helpers that join a string list, move a list element and test whether a string starts with
 * an ASCII letter.
 */
package com.mz.platform.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表和字符的小工具
 */
public class CommonUtils {

	/** 以逗号连接（无空格） */
	public static String listToString(ArrayList<String> list) {
		// An empty list gives an empty string.
		return TextUtils.join(",", list);
	}

	/** 把 from 处的项移到 to 处，其间的项顺移 */
	public static <T> void moveItem(List<T> list, int to, int from) {
		if (from == to) {
			return;
		}
		// Because the item is removed first, to refers to an index in the shorter list: [a,b,c,d]
		// with from 0 and to 2 becomes [b,c,a,d].
		T item = list.remove(from);
		list.add(to, item);
	}

	/** 首字符是否为英文字母 */
	public static boolean isLetter(String s) {
		if (TextUtils.isEmpty(s)) {
			return false;
		}
		char c = s.charAt(0);
		// Only the ASCII ranges count; other letters such as accented or CJK characters return
		// false.
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
	}
}
