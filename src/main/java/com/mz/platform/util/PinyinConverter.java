/*
 * Maps single characters to a spelling token. ASCII letters and digits pass through unchanged, and
 * other characters are looked up through pinyin4j. The lookup uses one output format, configured
 * in the private constructor and shared by all calls. Callers get the lazily created singleton and
 * call getToken once per character.
 */
package com.mz.platform.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（小写、无声调，多音字取第一个读音）
 */
public class PinyinConverter {

	private static PinyinConverter instance;
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private PinyinConverter() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes the ü vowel as the letter "v", so the output stays plain ASCII.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static synchronized PinyinConverter getInstance() {
		if (instance == null) {
			instance = new PinyinConverter();
		}
		return instance;
	}

	/**
	 * 一个字符的拼音：汉字为其拼音，英文字母和数字为其本身，其它字符（空白、标点等）为 ""
	 */
	public Token getToken(char c) {
		Token token = new Token();
		token.pinyin = "";
		// The c < 128 test keeps full-width letters and Han characters, which isLetterOrDigit also
		// accepts, out of this branch so they reach the reading lookup.
		if (Character.isLetterOrDigit(c) && c < 128) {
			token.pinyin = String.valueOf(c);
			return token;
		}
		try {
			String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
			// pinyin4j gives null for characters without a reading, so spaces and punctuation keep
			// the empty string.
			if (readings != null && readings.length > 0) {
				token.pinyin = readings[0];
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		return token;
	}

	public static class Token {
		public String pinyin;
	}
}
