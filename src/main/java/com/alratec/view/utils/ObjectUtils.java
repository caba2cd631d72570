/*
 * Equality helper that tolerates a null first argument.
 */
package com.alratec.view.utils;

public class ObjectUtils {

	/**
	 * Null-safe equals: two nulls are equal.
	 */
	public static boolean isEquals(Object actual, Object expected) {
		// Uses the equals of actual, so the result follows that type's rules.
		return actual == null ? expected == null : actual.equals(expected);
	}
}
