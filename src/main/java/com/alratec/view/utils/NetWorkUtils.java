/*
 * Maps the active network reported by ConnectivityManager to one of three strings.
 */
package com.alratec.view.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtils {

	/**
	 * Returns "disconnect" without a connected network, "mobile" on cellular and "wifi"
	 * otherwise.
	 */
	public static String getNetWorkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "disconnect";
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return "mobile";
		}
		// Any connected network that is not TYPE_MOBILE, such as ethernet, is also reported as
		// "wifi".
		return "wifi";
	}
}
