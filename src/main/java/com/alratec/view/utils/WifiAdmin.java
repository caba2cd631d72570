/*
 * Thin wrapper over the system WifiManager for scanning, checking state and turning Wi-Fi on.
 */
package com.alratec.view.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;

public class WifiAdmin {

	private WifiManager wifiManager;

	public WifiAdmin(Context context) {
		// The application context is used so that the system service does not hold on to a page.
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public void startScan() {
		// Scans finish asynchronously; getWifiList returns the last completed results, not
		// necessarily the results of this request.
		wifiManager.startScan();
	}

	/**
	 * One of the WifiManager.WIFI_STATE_* values.
	 */
	public int checkState() {
		return wifiManager.getWifiState();
	}

	/**
	 * Results of the latest finished scan.
	 */
	public List<ScanResult> getWifiList() {
		return wifiManager.getScanResults();
	}

	public void openWifi() {
		// Enabling is requested only when Wi-Fi is off, and the result of setWifiEnabled is
		// ignored.
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
	}
}
