package com.norviro.android.apps.sfe.util;

/**
 * Null-safe string checks.
 */
public class StringUtils {

	/**
	 * True when the string is not null and not empty; " " has length.
	 */
	public static boolean hasLength(String str) {
		return str != null && str.length() > 0;
	}

	/**
	 * True when the string holds at least one non-whitespace character; " " has no text.
	 */
	public static boolean hasText(String str) {
		return str != null && str.trim().length() > 0;
	}
}
