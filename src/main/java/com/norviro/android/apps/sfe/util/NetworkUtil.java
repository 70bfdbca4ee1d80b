package com.norviro.android.apps.sfe.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state helper.
 */
public class NetworkUtil {

	/**
	 * True when the device has an active network connection, or is connecting to one.
	 */
	public static boolean isNetworkAvailable(Context context) {
		final ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnectedOrConnecting();
	}
}
