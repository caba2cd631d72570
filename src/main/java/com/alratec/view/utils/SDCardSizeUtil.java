/*
 * Answers free-space questions about the primary external storage through StatFs.
 */
package com.alratec.view.utils;

import android.os.Environment;
import android.os.StatFs;

public class SDCardSizeUtil {

	/**
	 * True when more than the given number of megabytes is free on external storage.
	 */
	public static boolean isAvaiableSpace(int MB) {
		// Widening to long before multiplying avoids int overflow: 2048 MB is 2,147,483,648 bytes,
		// which is past the int limit. Exactly that amount free returns false.
		return getAvailableExternalMemorySize() > (long) MB * 1024 * 1024;
	}

	/**
	 * Free bytes on external storage.
	 */
	public static long getAvailableExternalMemorySize() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return stat.getAvailableBytes();
	}
}
