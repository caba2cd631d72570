/*
 * Receives every data-sync update that OctopusDataManager relays to its listeners.
 */
package com.alratec.model;

public interface OctopusDataManagerListener {
	void onDataUpdate(String dataType, String dataOperation, String dataId, Object param);
}
