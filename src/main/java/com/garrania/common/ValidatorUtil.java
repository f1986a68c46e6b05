package com.garrania.common;

import java.util.regex.Pattern;

/**
 * Format checks for the account forms.
 */
public class ValidatorUtil {
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,16}$");
	private static final Pattern CODE = Pattern.compile("^\\d{6}$");

	/** An 11-digit mainland mobile number starting with 13-19. */
	public static boolean isMobile(String s) {
		return s != null && MOBILE.matcher(s).matches();
	}

	public static boolean isEmail(String s) {
		return s != null && EMAIL.matcher(s).matches();
	}

	/** 6 to 16 letters or digits. */
	public static boolean isCorrectPwd(String s) {
		return s != null && PASSWORD.matcher(s).matches();
	}

	/** A verification code: six digits. */
	public static boolean isCorrectCode(String s) {
		return s != null && CODE.matcher(s).matches();
	}
}
