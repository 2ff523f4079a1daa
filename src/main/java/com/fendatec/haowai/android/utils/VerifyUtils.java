package com.fendatec.haowai.android.utils;

import java.util.regex.Pattern;

public class VerifyUtils {

	/** A mainland mobile number: 11 digits starting with 13–19. */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * true for null and "".
	 */
	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	public static boolean isMobileNo(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}
}
