package com.norviro.android.apps.sfe.util;

import android.util.Log;

/**
 * Log tag and debug logging helpers.
 */
public class LogUtils {

	/**
	 * Logcat rejects tags longer than 23 characters on older releases, so the simple class name is
	 * cut to that length.
	 */
	private static final int MAX_LOG_TAG_LENGTH = 23;

	public static String makeLogTag(Class<?> cls) {
		final String tag = cls.getSimpleName();
		return tag.length() > MAX_LOG_TAG_LENGTH ? tag.substring(0, MAX_LOG_TAG_LENGTH) : tag;
	}

	public static void LOGD(final String tag, String message, Throwable cause) {
		Log.d(tag, message, cause);
	}
}
