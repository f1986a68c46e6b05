package com.garrania.contact;

import com.garrania.common.PinyinUtils;

/**
 * Full pinyin of names for filtering contact lists (see PinyinUtils.getPingYin).
 */
public class CharacterParser {
	private static CharacterParser instance;

	public static CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	public String getSelling(String text) {
		return PinyinUtils.getPingYin(text);
	}
}
