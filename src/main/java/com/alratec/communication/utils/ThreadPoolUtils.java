/*
 * Static entry point that queues Runnables on one background worker thread, created when the first
 * task arrives.
 */
package com.alratec.communication.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared background thread for the HTTP requests: they are answered one at a time, in the
 * order they were made, because the listeners refill shared lists (clear, then add) as they go.
 */
public class ThreadPoolUtils {

	/**
	 * The executor is never shut down, so its thread lives as long as the process. If a task
	 * throws, a new worker takes over the rest of the queue.
	 */
	private static final ExecutorService executor = Executors.newSingleThreadExecutor();

	public static void execute(Runnable runnable) {
		executor.execute(runnable);
	}
}
