package com.garrania.contact;

import com.garrania.common.PinyinUtils;

/**
 * Index letters for contact lists.
 */
public class util {

	/** The first pinyin letter of each character of text (see PinyinUtils.converterToFirstSpell). */
	public static String getPinYinHeadChar(String text) {
		return PinyinUtils.converterToFirstSpell(text);
	}
}
