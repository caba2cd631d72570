/*
 * String tags for each kind of data record that the communication layer exchanges; the linkage
 * type uses the tag "rule".
 */
package com.alratec.communication.utils;

public class OctopusDataTypes {
	public static final String DATA_TYPE_HUB = "hub";
	public static final String DATA_TYPE_GADGET = "gadget";
	public static final String DATA_TYPE_ROOM = "room";
	public static final String DATA_TYPE_HOME = "home";
	public static final String DATA_TYPE_TIMER = "timer";
	public static final String DATA_TYPE_USER = "user";
	public static final String DATA_TYPE_LINKAGE = "rule";
}
