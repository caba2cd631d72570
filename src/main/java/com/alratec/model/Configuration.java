/*
 * Keeps the app's key/value settings in a properties file under Constants.confpath and serves them
 * through one lazily created shared instance. Construction runs initialize. A missing file is
 * created and filled with the defaults, and an existing one is loaded. Any default key still
 * absent is then added, and the merged set is written back. Each later setValue call writes the
 * whole set to disk, while getValue reads only from memory. A separate boolean message flag lives
 * in memory only.
 */
package com.alratec.model;

import com.alratec.communication.service.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;

public class Configuration
{
	public static final String KEY_USER_KEY = "UserKey";
	public static final String DEFAULT_USER_KEY = "";
	public static final String KEY_ORIGIN_VOLUME = "LowVolume";
	public static final String DEFAULT_ORIGIN_VOLUME = "30";
	public static final String IPCAM_LOG_STATE = "ipcamLogState";
	/** Address of the LAN camera that the older camera screens reach. */
	public static final String KEY_CAMERA_IP = "CameraIP";
	/** Account that the older camera screens give the LAN camera's stream. */
	public static final String KEY_CAMERA_USER = "CameraUser";
	public static final String DEFAULT_CAMERA_USER = "admin";
	public static final String KEY_CAMERA_PASSWORD = "CameraPassword";
	public static final String DEFAULT_CAMERA_PASSWORD = "admin";
	public static final String KEY_WEB_UI_PATH = "WebUIPath";
	public static final String DEFAULT_WEB_UI_PATH = "file:///android_asset/ui/";
	
	public static final String KEY_CERTIFICATE_PATH = "CertificatePath";
	public static final String DEFAULT_CERTIFICATE_PATH = "file:///android_asset/certificates/";
	
	public static final String KEY_CERTIFICATE_PATH_NAME = "CertificatePathName";
	public static final String DEFAULT_CERTIFICATE_PATH_NAME = "certificates";
	
	/**
	 * File.createNewFile throws instead of creating parent directories, so the confpath directory
	 * has to exist already; otherwise initialize throws and the constructor's fallback applies.
	 */
	private static final String FILE_NAME = Constants.confpath+"/config.properties";
	private Properties properties = new Properties();
	
	/**
	 * Set on the first getInstance call and returned unchanged by every later call.
	 */
	static Configuration _instance = null;
	public static Configuration getInstance() {
		if (_instance == null)
		{
			_instance = new Configuration();
		}
		return _instance;
	}
	/**
	 * Any exception from initialize is swallowed, so the instance is still created; it keeps
	 * whatever properties were set before the failure, with absent default keys added in memory.
	 */
	private Configuration()
	{
		try
		{
			initialize();
		}
		catch (Exception e)
		{
			validateConfiguration();
		}
	}
	public boolean initialize() throws Exception
	{
		boolean isNewFile = false;
		File file = new File(FILE_NAME);
		if (!file.exists())
		{
			boolean result = file.createNewFile();
			if (!result)
			{
				throw new IOException("Failed to create new configuration file.");
			}
			isNewFile = true;
		}
		
		// A brand-new file is empty, so it gets the full default set instead of a load.
		if (isNewFile)
		{
			reset();
		}
		else
		{
			load();
		}
		// Validation keeps every loaded value and fills only the gaps, and store then writes those
		// gaps to the file. For example, a file holding just UserKey=abc ends up with all eight
		// default keys, with UserKey still abc.
		validateConfiguration();
		store();
		return true;
	}
	public boolean release() throws Exception
	{
		OutputStream fos = new FileOutputStream(FILE_NAME);
		properties.store(fos, "Store configuration");
		return true;
	}

	/**
	 * Builds a new Properties object on every call, so callers may change the result freely; the
	 * default camera address comes from Constants.CAMERA_IP.
	 */
	public Properties getDefaultProperties()
	{
		Properties props = new Properties();
		props.put(KEY_USER_KEY, DEFAULT_USER_KEY);
		props.put(KEY_ORIGIN_VOLUME, DEFAULT_ORIGIN_VOLUME);
		props.put(KEY_WEB_UI_PATH, DEFAULT_WEB_UI_PATH);
		props.put(KEY_CERTIFICATE_PATH, DEFAULT_CERTIFICATE_PATH);
		props.put(KEY_CERTIFICATE_PATH_NAME, DEFAULT_CERTIFICATE_PATH_NAME);
		props.put(KEY_CAMERA_IP, Constants.CAMERA_IP);
		props.put(KEY_CAMERA_USER, DEFAULT_CAMERA_USER);
		props.put(KEY_CAMERA_PASSWORD, DEFAULT_CAMERA_PASSWORD);
		return props;
	}
	public void reset()
	{
		// Replaces only the in-memory set; nothing reaches the file until store or setValue runs.
		properties = getDefaultProperties();
	}
	private void validateConfiguration()
	{
		Properties defaultProperties = getDefaultProperties();
		Enumeration<?> defaultPropertyNames = defaultProperties.propertyNames();
		while (defaultPropertyNames.hasMoreElements()) {
			String key = (String)defaultPropertyNames.nextElement();
			if (!properties.containsKey(key)) {
				String value = defaultProperties.getProperty(key);
				properties.put(key, value);
			}
		}
	}
	/**
	 * Properties.load adds to the current set, so keys in the file overwrite keys of the same name
	 * in memory while other keys already present stay.
	 */
	public boolean load() throws Exception
	{
		InputStream fis = new FileInputStream(FILE_NAME);
		properties.load(fis);
		fis.close();
		return true;
	}
	public boolean store() throws Exception
	{
		OutputStream fos = new FileOutputStream(FILE_NAME);
		properties.store(fos, "Store configuration");
		fos.close();
		return true;
	}
	
	/**
	 * An absent key yields an empty string, the same result as a key stored with an empty value.
	 */
	public Object getValue(String key) {
		return properties.getProperty(key, "");

	}
	/**
	 * Returns the previous value, or null for a new key; memory is changed before store runs, so
	 * if writing the file throws, memory and file disagree.
	 */
	public Object setValue(String key, String value) throws Exception
	{
		Object result = properties.setProperty(key, value);
		store();
		return result;
	}
    /**
     * Not stored in the properties file; it starts false in each process and is not kept across
     * restarts.
     */
    private boolean messageState = false;
    public boolean getMessageConfiguration() {
        return messageState;
    }

    public void setMessageConfiguration(boolean messageConfiguration) {
        this.messageState = messageConfiguration;
    }
	

}
