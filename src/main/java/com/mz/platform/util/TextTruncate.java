/*
 * Cuts a string to a width budget in which characters from CJK, full-width and general-punctuation
 * blocks count 1 and all others count 0.5. When start is positive, the first start characters are
 * dropped before measuring.
 */
package com.mz.platform.util;

import android.text.TextUtils;

public class TextTruncate {
	public static String truncateByWidth(String text, int start, int maxWidth) {
		if(TextUtils.isEmpty(text))
			return text;
		
		// Even at width 1 per character, fewer than maxWidth characters cannot exceed the budget,
		// so the text is returned whole; for example, 9 characters with maxWidth 10.
		if(text.length() < maxWidth) 
			return text;
		
		// A start at or past the end returns the text unchanged instead of an empty string.
		if(start >= text.length())
			return text;
		
		//理论上提取content可能要先减去start
		if(start > 0) {
			text = text.substring(start);
			if(TextUtils.isEmpty(text) || text.length() < maxWidth)
				return text;
		}
		
		final float count = maxWidth;
		float width = 0;
		int endIndex = text.length();
		
		// Steps of 1 and 0.5 are exact in float, so the equality test is reliable. With maxWidth
		// 3, "ab中文字" reaches 0.5, 1, 2 and then 3 at index 3, giving "ab中文".
		for(int i=0; i<text.length(); ++i) {
			char c = text.charAt(i);
			if(isCjkChar(c))
				width++;
			else
				width += 0.5;
			
			// Reaching the budget exactly keeps the current character. Going over drops it: with
			// maxWidth 2, "a中中" sums 0.5, 1.5 and 2.5, so "a中" is returned.
			if(width == count) {
				endIndex = i + 1;
				break;
			} else if(width > count) {
				endIndex = i;
				break;
			}
		}
		
		return text.substring(0, endIndex);
	}
	
	/**
	 * Tests each char by its Unicode block, so punctuation from the listed blocks also counts as
	 * full width.
	 */
	private static boolean isCjkChar(char c) {
		Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
		return (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS)   
	            || (ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS)  
	            || (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A)  
	            || (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B)  
	            || (ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION)  
	            || (ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS)  
	            || (ub == Character.UnicodeBlock.GENERAL_PUNCTUATION); 
	}
}
