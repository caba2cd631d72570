/*
 * Every call logs under one tag. The file variants also append a line of "time level message" to
 * debug.log under Constants.confpath. The writer is synchronized, so lines from different threads
 * do not interleave. Error messages go to logcat only.
 */
package com.alratec.view.utils;

import android.util.Log;

import com.alratec.communication.service.Constants;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Logcat wrappers for the app. The *2file variants also append the line to a log file in the
 * app's hidden folder. Messages may be null (e.g. an exception's getMessage()).
 */
public class DebugLog {

	private static final String TAG = "octopus";
	private static final String LOG_FILE = Constants.confpath + "/debug.log";

	public static void d(String msg) {
		// String.valueOf turns a null message into "null", because Log.d does not accept a null
		// message.
		Log.d(TAG, String.valueOf(msg));
	}

	public static void d2file(String msg) {
		d(msg);
		writeToFile("D", msg);
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void i2file(String msg) {
		i(msg);
		writeToFile("I", msg);
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	private static synchronized void writeToFile(String level, String msg) {
		File file = new File(LOG_FILE);
		file.getParentFile().mkdirs();
		// Locale.US keeps the digits ASCII whatever the device language.
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
		// The true flag opens the file in append mode. On a failure the line is logged to logcat
		// and lost, and the caller never sees the error.
		try (FileWriter writer = new FileWriter(file, true)) {
			writer.write(time + " " + level + " " + msg + "\n");
		} catch (IOException e) {
			Log.e(TAG, "cannot write log file: " + e);
		}
	}
}
