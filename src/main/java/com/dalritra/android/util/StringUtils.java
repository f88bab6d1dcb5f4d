package com.dalritra.android.util;

/**
 * String checks used across the framework.
 */
public class StringUtils {

	/**
	 * True for null, "" and strings of whitespace only.
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	/**
	 * True when the string is one or more decimal digits; blank is not a number.
	 */
	public static boolean isNumber(String str) {
		if (isBlank(str)) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}
}
