/*
 * Receives login and user-update results from the user-manager proxy, each with an HTTP status or
 * -5.
 */
package com.alratec.communication.commproxy;

import com.alratec.communication.message.OctopusLoginResponse;

public interface OctopusUserManagerProxyListener {
	public abstract void onUserLogin(OctopusLoginResponse loginResponse, int statusCode);
	public abstract void onUserModify(String response, int statusCode);
}
