/*
 * Reads the Wi-Fi MAC address from the system WifiManager, logs it, and also offers a form with
 * the colons removed, so aa:bb:cc:dd:ee:ff becomes aabbccddeeff.
 */
package com.alratec.communication.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class OctopusNetworkUtils {

	public static String getWifiMac(Context context){
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE); 
		WifiInfo info = wifi.getConnectionInfo();
		String mResult = info.getMacAddress();
		// A null address becomes an empty string, so replace in getWifiMacWithoutColon never
		// receives null.
		if (mResult == null)
			mResult = "";
		Logger.i2file("mac address:" + mResult);
		return mResult;
	}
		
	public static String getWifiMacWithoutColon(Context context){
		return getWifiMac(context).replace(":", "");
	}
	
}
