package com.alratec.communication.commproxy;

import com.alratec.communication.message.OctopusBindHubErrorMessage;
import com.alratec.communication.message.OctopusHubInfo;
import com.alratec.communication.message.OctopusHubList;
import com.alratec.communication.message.OctopusResponse;

/**
 * Receives results of hub calls. Except in onUnBindHub, responseCode is the HTTP status, or -5
 * when parsing gave null. onBindHub always receives both a hub argument and an error argument, so
 * responseCode decides which one is meaningful.
 */
public interface OctopusHubManagerProxyListener {
	
	public void onBindHub(OctopusHubInfo hubInfo, OctopusBindHubErrorMessage errorMsg, int responseCode);
	
	public void onUnBindHub(String data, int responseCode);
	
	public void onGetHub(OctopusHubInfo hubInfo, int responseCode);

	public void onListHub(OctopusHubList hubList, int responseCode);

    public void onValidateHub(OctopusResponse response, int responseCode);

}
