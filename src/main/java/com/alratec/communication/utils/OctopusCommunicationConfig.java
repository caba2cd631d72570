/*
 * Keeps the communication settings (server host, port, socket path, client id, keystore name) in a
 * Properties object that belongs to a lazily created singleton and is saved to a file in the
 * hidden config directory. initialize must run first. It saves the context needed to build the
 * client id, recreates the file, fills it with defaults and writes it out. After that, getValue
 * reads from memory, and putValue changes one value and rewrites the whole file.
 */
package com.alratec.communication.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;

public class OctopusCommunicationConfig {
	private static final String FILE_NAME = Constants.CONFIG_FILE_PATH
			+ "/CommunicationConfig";
	public static final String KEY_SERVER_IP_ADDRESS = "ServerIPAddress";
	public static final String KEY_SERVER_PORT = "ServerPort";
	public static final String KEY_WEB_SOCKET_URI = "WebSocketUri";
	public static final String KEY_CLIENT_MAC_ADDRESS = "ClientMACAddress";
	public static final String KEY_KEY_STORE_FILE_NAME = "KeyStoreFileName";

	public static final String DEFAULT_SERVER_IP_ADDRESS = "service.octohub.example";
	public static final String DEFAULT_WEB_SOCKET_URI = "/client/comet";
	public static final String DEFAULT_SERVER_PORT = String
			.valueOf(Constants.SERVER_PORT);
	/**
	 * getDefaultProperties does not use this; it takes the client id from OctopusDeviceIDUtils
	 * instead.
	 */
	public static final String DEFAULT_CLIENT_MAC_ADDRESS = Build.SERIAL;
	public static final String DEFAULT_KEY_STORE_FILE_NAME = "keystore.bks";

	/**
	 * Created on the first getInstance call.
	 */
	static OctopusCommunicationConfig _instance = null;
	/**
	 * Set by initialize and passed to the device id generator in getDefaultProperties, so
	 * initialize must run before any defaults are built.
	 */
	private Context _context;

	private Properties properties = new Properties();

	public static OctopusCommunicationConfig getInstance() {
		if (_instance == null)
			_instance = new OctopusCommunicationConfig();
		return _instance;
	}

	private OctopusCommunicationConfig() {

	}

	/**
	 * Returns true only when the config file was created anew; any exception thrown by directory
	 * or file creation or by the store is logged, and the method returns false.
	 */
	public boolean initialize(Context context) {
		_context = context;
		boolean mResult = false;
		try {
			File file = new File(FILE_NAME);
			if (file.exists() == false) {
				Log.i("Config", "Init Config, file not exists");
				File dirfile =new File(Constants.CONFIG_FILE_PATH);
				// mkdir creates only the last directory level, so the external storage root must
				// already exist.
				if (dirfile.exists() == false){
					dirfile.mkdir();
				}
				mResult = file.createNewFile();
				reset();
			} else {
				// an existing configuration is discarded and rebuilt from defaults
				file.delete();
				mResult = file.createNewFile();
				reset();
			}
			validateConfiguration();

			// Writes the in-memory defaults to the newly created file.
			store();

		} catch (Exception e) {
			mResult = false;
			Log.i("Config", "Init Config, exception occured");
			e.printStackTrace();
		}
		return mResult;
	}

	public boolean release() throws Exception {
		OutputStream fos = new FileOutputStream(FILE_NAME);
		properties.store(fos, "Store configuration");
		return true;
	}

	/**
	 * Builds a new Properties object on each call; the client id entry comes from
	 * OctopusDeviceIDUtils, using the context saved by initialize.
	 */
	public Properties getDefaultProperties() {
		Properties defaultProperties = new Properties();
		defaultProperties.put(KEY_SERVER_IP_ADDRESS, DEFAULT_SERVER_IP_ADDRESS);
		defaultProperties.put(KEY_SERVER_PORT, DEFAULT_SERVER_PORT);
		defaultProperties.put(KEY_WEB_SOCKET_URI, DEFAULT_WEB_SOCKET_URI);
		String mac = OctopusDeviceIDUtils.generateDeviceId(_context);
		defaultProperties.put(KEY_CLIENT_MAC_ADDRESS, mac);
		defaultProperties.put(KEY_KEY_STORE_FILE_NAME,
				DEFAULT_KEY_STORE_FILE_NAME);
		return defaultProperties;
	}

	/**
	 * Replaces the in-memory set with defaults rather than merging into it; the file keeps its old
	 * contents until the next store.
	 */
	public void reset() {
		properties = getDefaultProperties();
	}

	/**
	 * Adds each default key that the current properties lack and leaves keys already present
	 * untouched. For example, a loaded file holding only ServerPort=8443 keeps 8443 and gains the
	 * other four defaults.
	 */
	private void validateConfiguration() {
		Properties defaultProperties = getDefaultProperties();
		Enumeration<?> defaultPropertyNames = defaultProperties.propertyNames();
		while (defaultPropertyNames.hasMoreElements()) {
			String key = (String) defaultPropertyNames.nextElement();
			if (properties.containsKey(key) == false) {
				String value = defaultProperties.getProperty(key);
				properties.put(key, value);
			}
		}
	}

	/**
	 * Merges file entries into the current properties: keys in the file overwrite, and keys only
	 * in memory stay. Throws if the file is missing.
	 */
	public boolean load() throws Exception {
		InputStream fis = new FileInputStream(FILE_NAME);
		properties.load(fis);
		fis.close();
		return true;
	}

	/**
	 * Overwrites the whole file with every current property; errors from opening or writing the
	 * file reach the caller.
	 */
	public boolean store() throws Exception {
		OutputStream fos = new FileOutputStream(FILE_NAME);
		properties.store(fos, "Store configuration");
		fos.close();
		return true;
	}

	/**
	 * Returns an empty string rather than null for an unknown key.
	 */
	public String getValue(String key) {
		return properties.getProperty(key, "");
	}

	/**
	 * Returns the previous value, or null for a new key, and saves at once, so each call rewrites
	 * the whole file.
	 */
	public Object putValue(String key, String value) throws Exception {
		Object oldValue = properties.setProperty(key, value);
		store();
		return oldValue;
	}
}
