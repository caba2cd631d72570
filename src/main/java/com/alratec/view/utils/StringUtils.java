/*
 * Blank check for strings that also accepts null.
 */
package com.alratec.view.utils;

public class StringUtils {

	/**
	 * True for null, empty or whitespace-only strings.
	 */
	public static boolean isBlank(String str) {
		// trim strips every character up to U+0020, so a string of only tabs counts as blank.
		return str == null || str.trim().length() == 0;
	}
}
