package com.garrania.common;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of Chinese text for sorting and search: each Han character becomes its (first) reading in
 * lower case without tones; every other character is kept as it is.
 */
public class PinyinUtils {
	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	private static String convert(String text, boolean firstLetterOnly) {
		StringBuilder sb = new StringBuilder();
		if (text == null) {
			return "";
		}
		for (char c : text.toCharArray()) {
			String[] readings = null;
			if (c > 128) {
				try {
					readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			}
			if (readings != null && readings.length > 0) {
				sb.append(firstLetterOnly ? readings[0].substring(0, 1) : readings[0]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/** The first letter of each character's pinyin, e.g. "张三" gives "zs". */
	public static String converterToFirstSpell(String text) {
		return convert(text, true);
	}

	/** The full pinyin, e.g. "张三" gives "zhangsan". */
	public static String getPingYin(String text) {
		return convert(text, false);
	}
}
