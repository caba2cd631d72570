/*
 * Receives network up and down events from the connectivity manager.
 */
package com.alratec.communication.connectivity;

public interface OctopusConnectivityManagerListener {
	public abstract void onNetworkAvailable();
	public abstract void onNetworkUnavailable();
}
