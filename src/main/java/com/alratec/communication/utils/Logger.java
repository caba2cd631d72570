/*
 * Static logging helpers over android.util.Log. All file output goes through one synchronized
 * method, so lines from different threads never interleave within the file.
 */
package com.alratec.communication.utils;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Logcat output under LOG_TAG. i2file also appends the line to a log file under LOG_FILE_PATH
 * when IS_DEBUG is set. Messages may be null (e.g. an exception's getMessage()).
 */
public class Logger {

	private static final String LOG_FILE = Constants.LOG_FILE_PATH + "/communication.log";

	public static void d(String msg) {
		// String.valueOf turns a null message into the text null before it reaches Log.
		Log.d(Constants.LOG_TAG, String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(Constants.LOG_TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(Constants.LOG_TAG, String.valueOf(msg));
	}

	public static void i2file(String msg) {
		i(msg);
		if (Constants.IS_DEBUG) {
			writeToFile(msg);
		}
	}

	private static synchronized void writeToFile(String msg) {
		File file = new File(LOG_FILE);
		// LOG_FILE contains a slash, so getParentFile is never null here; the folder is created if
		// needed before every write.
		file.getParentFile().mkdirs();
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
		try (FileWriter writer = new FileWriter(file, true)) {
			writer.write(time + " " + msg + "\n");
		} catch (IOException e) {
			// Write failures only go to logcat, so logging never throws to the caller.
			Log.e(Constants.LOG_TAG, "cannot write log file: " + e);
		}
	}
}
