/*
 * Singleton crash recorder. init installs it as the process-wide default uncaught-exception
 * handler and remembers the previous handler. Each uncaught exception then goes first to the log
 * file and second to that previous handler.
 */
package com.alratec.communication.service;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * Default handler for uncaught exceptions: appends the crash to crash.log in the app's folder,
 * then passes it on to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Created eagerly and shared, so repeated init calls always install the same object.
	 */
	private static final CrashHandler instance = new CrashHandler();

	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		// Set up again (a new Application in the same process), it keeps the handler it passes on
		// instead of passing crashes on to itself.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		File dir = new File(Constants.confpath);
		// The result of mkdirs is ignored; if the folder cannot be made, opening the writer throws
		// and the catch below logs it.
		dir.mkdirs();
		// Append mode keeps earlier crashes, and try-with-resources closes the file before the
		// exception is handed on.
		try (PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash.log"), true))) {
			writer.println(new Date() + " crash in thread " + thread.getName());
			ex.printStackTrace(writer);
		} catch (IOException e) {
			Log.e("octopus", "cannot write crash log: " + e);
		}
		// This is null only when no default handler existed before init; in that case nothing
		// further is called from here.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
