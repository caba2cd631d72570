package com.alratec.communication.commproxy;

import com.alratec.communication.message.OctopusHomeInfo;
import com.alratec.communication.message.OctopusHomeList;

/**
 * Receives home results. responseCode is the HTTP status, or -5 when parsing gave null, in which
 * case the object argument is null.
 */
public interface OctopusHomeManagerProxyListener {
	
	public void onModifyHome(OctopusHomeInfo homeInfo, int responseCode);
	
	public void onListHome(OctopusHomeList homeList, int responseCode);

}
