package com.alratec.view.utils;

/**
 * Timeout values in milliseconds.
 */
public class TimerUtil  {

	/**
	 * Both are in milliseconds, 30 s here and 80 s below. They are not final, so any caller can
	 * change them for the whole process.
	 */
	public static int TIMEOUT_INTERVAL = 30 * 1000;
	public static int TIMEOUT = 80 * 1000;
	
}
