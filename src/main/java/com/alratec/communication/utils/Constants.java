/*
 * Shared compile-time settings for the communication layer: storage paths, keystore and TLS
 * parameters read by SSLUtils, HTTP header and protocol strings, the server endpoint, and timing
 * values in milliseconds.
 */
package com.alratec.communication.utils;

import android.os.Environment;

public interface Constants {

	/**
	 * Config and log files share one hidden directory under external storage, and
	 * OctopusCommunicationConfig appends its file name to this path.
	 */
	public static final String CONFIG_FILE_PATH = Environment
			.getExternalStorageDirectory() + "/.octopus_dir";
	public static final String LOG_FILE_PATH = Environment
			.getExternalStorageDirectory() + "/.octopus_dir";
	// ssl socket
	public static final String AGREEMENT = "TLS";
	/**
	 * The key manager and the trust manager both use the X509 algorithm over the same BKS
	 * keystore, which is loaded from the asset named by KEY_STORE_FILE_NAME.
	 */
	public static final String KEY_MANAGER = "X509";
	public static final String TRUST_MANAGER = "X509";
	public static final String KEY_STORE_FILE_NAME = "keystore.bks";
	/**
	 * Both HTTPS timeouts are 30 * 1000 = 30000 ms.
	 */
	public static final int HTTPS_CONNECT_TIMEOUT = 30 * 1000;
	public static final int HTTPS_READ_TIMEOUT = 30 * 1000;

	public static final String KEY_PASSWORD = "";
	public static final String STORE_TYPE = "BKS";
	public static final String STORE_PASSWORD = "<keystore-password>";

	public static final String HTTP_CHAR_SET = "utf-8";
	public static final String HTTP_HEADER_KEY_USER_KEY = "x-lenovows-userkey";
	public static final String PROTOCOL_VERSION = "v1.0.1";
	public static final String LOG_TAG = "OctopusCommunication";
	public static final String KEY_USER_ID = "UserId";
	public static final String KEY_USER_KEY = "UserKey";
	public static final String KEY_USER_LANGUAGE = "locale";
	public static final String SERVER_IP_ADDRESS = "service.octohub.example";
	public static final int SERVER_PORT = 443;
	public static final String WEB_SOCKET_URI = "/client/comet";
	public static final long NETWORK_LOST_DEALY = 10 * 1000;
	/**
	 * With a 30 s heartbeat interval and a 90 s live time, three intervals fit in one live time.
	 */
	public static final long HEART_BEAT_TIME_INTERVAL = 30 * 1000;
	public static final long HEART_BEAT_LIVE_TIME = 90 * 1000;
	public static final boolean IS_DEBUG = false;
}
