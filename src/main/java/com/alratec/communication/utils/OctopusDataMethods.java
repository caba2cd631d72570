package com.alratec.communication.utils;

/**
 * Holds the three data update method names as lowercase strings.
 */
public class OctopusDataMethods {

	/** Data update method: add update */
	public static final String DATA_METHOD_ADD = "add";
	/** Data update method: modify update */
	public static final String DATA_METHOD_MODIFY = "modify";
	/** Data update method: delete update */
	public static final String DATA_METHOD_REMOVE = "remove";

}
