/*
 * Gives the app a stable per-install device id, backed by private SharedPreferences.
 */
package com.alratec.communication.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class OctopusDeviceIDUtils {

	private static final String PREFS_NAME = "octopus_device";
	private static final String KEY_DEVICE_ID = "device_id";

	/**
	 * A random 32-digit hex id, made on first use and kept in the app's preferences, so it stays
	 * the same across runs and needs no escaping in a URL.
	 */
	public static synchronized String generateDeviceId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String id = prefs.getString(KEY_DEVICE_ID, null);
		if (id == null) {
			// UUID text is 36 characters including four hyphens; removing the hyphens leaves 32
			// hex digits.
			id = UUID.randomUUID().toString().replace("-", "");
			// commit writes synchronously, so the id is stored before it is returned, and with the
			// method synchronized, concurrent first calls cannot create two different ids.
			prefs.edit().putString(KEY_DEVICE_ID, id).commit();
		}
		return id;
	}
}
