/*
 * Shared keys and storage paths for the app. The USER* strings are key names, and USERKEY matches
 * the "userkey" entry that OctopusApplication.checkIsLogin checks. The *_DEFAULT values are empty
 * fallbacks.
 */
package com.alratec.communication.service;

import android.os.Environment;

public class Constants {
	public static final String USERNAME = "userName";
	public static final String USERHOMENAME = "homeName";
	public static final String USERID = "userId";
	public static final String USERNAMEMD5 = "userNameMd5";
	public static final String USERKEY = "userkey";
	public static final String USERNAME_DEFAULT = "";
	public static final String USERID_DEFAULT = "";
	public static final String USERNAMEMD5_DEFAULT = "";
	public static final String CAMERA_IP = "192.168.1.88";
	/**
	 * Each path is built once, at class load, from the external storage root. For example, a root
	 * of /storage/emulated/0 gives /storage/emulated/0/.octopus_data. The leading dot hides the
	 * folder from usual file listings.
	 */
	public static final String datapath = Environment.getExternalStorageDirectory() +"/.octopus_data";
	public static final String confpath = Environment.getExternalStorageDirectory() +"/.octopus_dir";
	public static final String webpath = Environment.getExternalStorageDirectory() +"/.octopus_web";
	public static final String downloadpath = Environment.getExternalStorageDirectory() +"/.octopus_download";
	public static final String certificatespath = Environment.getExternalStorageDirectory() +"/.octopus_certificates";
}
