/*
 * Holds only an empty main method that does nothing when run.
 */
package com.alratec.view.utils;

public class RulesUtil {

	public static void main(String[] args) {
	}
}
