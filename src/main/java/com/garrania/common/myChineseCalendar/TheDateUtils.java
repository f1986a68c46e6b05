package com.garrania.common.myChineseCalendar;

/**
 * Chinese lunar dates for Gregorian dates from 1900-01-31 to 2100-12-31, from the usual table of
 * lunar month lengths and leap months, plus the traditional and Gregorian festivals.
 */
public class TheDateUtils {
	// Per year from 1900: bits 15..4 = months 1..12 long (30 days), bits 3..0 = leap month,
	// bit 16 = leap month long.
	private static final int[] LUNAR_INFO = {
			0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
			0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,
			0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
			0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
			0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
			0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
			0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
			0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
			0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,
			0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,
			0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
			0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,
			0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
			0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
			0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,
			0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0,
			0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4,
			0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0,
			0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160,
			0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252,
			0x0d520};
	private static final String[] GAN = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
	private static final String[] ZHI = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
	private static final String[] MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "冬月", "腊月"};
	private static final String[] TENS = {"初", "十", "廿", "三"};
	private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
	private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

	private static int leapMonth(int y) {
		return LUNAR_INFO[y - 1900] & 0xf;
	}

	private static int leapDays(int y) {
		return leapMonth(y) == 0 ? 0 : ((LUNAR_INFO[y - 1900] & 0x10000) != 0 ? 30 : 29);
	}

	private static int monthDays(int y, int m) {
		return (LUNAR_INFO[y - 1900] & (0x10000 >> m)) != 0 ? 30 : 29;
	}

	private static int yearDays(int y) {
		int sum = 348;
		for (int bit = 0x8000; bit > 0x8; bit >>= 1) {
			if ((LUNAR_INFO[y - 1900] & bit) != 0) {
				sum++;
			}
		}
		return sum + leapDays(y);
	}

	private static long epochDay(int y, int m, int d) {
		y -= m <= 2 ? 1 : 0;
		long era = (y >= 0 ? y : y - 399) / 400;
		long yoe = y - era * 400;
		long doy = (153 * (m + (m > 2 ? -3 : 9)) + 2) / 5 + d - 1;
		return era * 146097 + yoe * 365 + yoe / 4 - yoe / 100 + doy - 719468;
	}

	/** {lunar year, month 1-12, day 1-30, 1 when the month is a leap month}. */
	private static int[] lunar(int year, int month, int day) {
		return lunar(epochDay(year, month, day));
	}

	private static int[] lunar(long epochDay) {
		int offset = (int) (epochDay - epochDay(1900, 1, 31));
		int y = 1900;
		while (y < 2100 && offset >= yearDays(y)) {
			offset -= yearDays(y);
			y++;
		}
		int leap = leapMonth(y);
		int m = 1;
		boolean isLeap = false;
		while (true) {
			int days = isLeap ? leapDays(y) : monthDays(y, m);
			if (offset < days) {
				break;
			}
			offset -= days;
			if (!isLeap && m == leap) {
				isLeap = true;
			} else {
				isLeap = false;
				m++;
			}
		}
		return new int[]{y, m, offset + 1, isLeap ? 1 : 0};
	}

	private static String dayName(int d) {
		if (d == 10) {
			return "初十";
		}
		if (d == 20) {
			return "二十";
		}
		if (d == 30) {
			return "三十";
		}
		return TENS[d / 10] + DIGITS[(d - 1) % 10];
	}

	private static String monthName(int[] l) {
		return (l[3] == 1 ? "闰" : "") + MONTHS[l[1] - 1];
	}

	/** For example "甲辰年 正月初一": the year's stem and branch, a space, then month and day. */
	public String getLunarStr(int year, int month, int day) {
		int[] l = lunar(year, month, day);
		return GAN[(l[0] - 4) % 10] + ZHI[(l[0] - 4) % 12] + "年 " + monthName(l) + dayName(l[2]);
	}

	/** The short text under a calendar day: the month name on the first day of a lunar month, else the day ("初二"). */
	public String getLunarDayStr(int year, int month, int day) {
		int[] l = lunar(year, month, day);
		return l[2] == 1 ? monthName(l) : dayName(l[2]);
	}

	/** Fills the lunar month, day, text with the weekday ("正月初一(星期日)") and the festivals of calendar's date. */
	public void getLunarCalendar(calendarview.Calendar calendar) {
		int[] l = lunar(calendar.getYear(), calendar.getMonth(), calendar.getDay());
		calendar.chineseMonth = monthName(l);
		calendar.chineseDate = dayName(l[2]);
		calendar.chineseStr = calendar.chineseMonth + calendar.chineseDate + "(" + WEEK[calendar.getWeek() % 7] + ")";
		int[] next = lunar(epochDay(calendar.getYear(), calendar.getMonth(), calendar.getDay()) + 1);
		calendar.setTraditionFestival(next[1] == 1 && next[2] == 1 && next[3] == 0 ? "除夕" : l[3] == 1 ? "" : traditionFestival(l));
		calendar.setGregorianFestival(gregorianFestival(calendar.getMonth(), calendar.getDay()));
	}

	private static String traditionFestival(int[] l) {
		int md = l[1] * 100 + l[2];
		switch (md) {
			case 101: return "春节";
			case 115: return "元宵节";
			case 505: return "端午节";
			case 707: return "七夕";
			case 815: return "中秋节";
			case 909: return "重阳节";
			case 1208: return "腊八节";
		}
		return "";
	}

	private static String gregorianFestival(int month, int day) {
		switch (month * 100 + day) {
			case 101: return "元旦";
			case 214: return "情人节";
			case 308: return "妇女节";
			case 501: return "劳动节";
			case 601: return "儿童节";
			case 1001: return "国庆节";
			case 1225: return "圣诞节";
		}
		return "";
	}
}
