/*
 * Wraps the home endpoints: modifyHome posts a new name for one home, and listHomes posts an empty
 * body to fetch the homes. Each goes through the inherited doPost with its own callback. That
 * callback turns the HTTP reply into a home object or list and fans it out, with a status code, to
 * the registered listeners. Unlike the history proxy, the listener list here is used without any
 * locking.
 */
package com.alratec.communication.commproxy;

import com.alratec.communication.http.OctopusHttpResponseCallback;
import com.alratec.communication.message.OctopusHomeInfo;
import com.alratec.communication.message.OctopusHomeList;
import com.alratec.communication.message.OctopusHomeRequest;
import com.alratec.communication.message.OctopusMessageBase;
import com.alratec.communication.utils.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OctopusHomeManagerProxy extends OctopusCommProxyBase {

	/**
	 * Registered listeners, with duplicates excluded by addListener. Nothing in this class
	 * synchronizes on it.
	 */
	public List<OctopusHomeManagerProxyListener> _listeners = new ArrayList<OctopusHomeManagerProxyListener>();

	@Override
	public boolean initialize() {
		return true;
	}

	@Override
	public void release() {

	}

	@Override
	public void onServerConnected() {

	}

	@Override
	public void onServerDisconnected() {

	}

	@Override
	public void onWebSocketMessageReceived(String message) {

	}

	@Override
	public String getProxyName() {
		return "HomeManagerProxy";
	}

	@Override
	public String getRequestMessageType() {
		return "home_management";
	}

	@Override
	public String getResponseMessageType() {
		return "home_management_ack";
	}

	/* Public API */
	public void addListener(OctopusHomeManagerProxyListener listener) {
		if (!_listeners.contains(listener)) {
			_listeners.add(listener);
		}
	}

	public void removeListener(OctopusHomeManagerProxyListener listener) {
		if (_listeners.contains(listener)) {
			_listeners.remove(listener);
		}
	}

	private void fireModifyHomeEvent(OctopusHomeInfo homeInfo, int responseCode){
		// Iterates the live list, so adding or removing a listener from inside a callback makes
		// the iterator throw a ConcurrentModificationException outside the try block.
		for (OctopusHomeManagerProxyListener listener : _listeners) {
			try {
				listener.onModifyHome(homeInfo, responseCode);
			} catch (Exception err) {
				Logger.i2file(err.getStackTrace().toString());
			}
		}
	}
	
	private void fireListHomeEvent(OctopusHomeList homeList, int responseCode){
		for (OctopusHomeManagerProxyListener listener : _listeners) {
			try {
				listener.onListHome(homeList, responseCode);
			} catch (Exception err) {
				Logger.i2file(err.getStackTrace().toString());
			}
		}
	}
	
	OctopusHttpResponseCallback modifyHomeResponseCallback = new OctopusHttpResponseCallback() {

		@Override
		public void onResponse(String data, int responseCode, IOException exp) {
			// An empty object is delivered on non-200 replies, and also on 200 if buildFromString
			// throws. -5 is reported only when buildFromString returns null, and homeInfo is then
			// null.
			OctopusHomeInfo homeInfo = new OctopusHomeInfo();
			if (responseCode != 200) {
				fireModifyHomeEvent(homeInfo, responseCode);
			} else {
				try {
					homeInfo = (OctopusHomeInfo) OctopusMessageBase.buildFromString(data,
                            OctopusHomeInfo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (homeInfo != null) {
					fireModifyHomeEvent(homeInfo, responseCode);
				} else {
					// parse failure
					fireModifyHomeEvent(homeInfo, -5);
				}
			}
		}
	};
	
	OctopusHttpResponseCallback listHomeResponseCallback = new OctopusHttpResponseCallback() {

		@Override
		public void onResponse(String data, int responseCode, IOException exp) {
			// Handled the same way as the modify callback: an empty list on non-200, the parsed
			// list on 200, and null with -5 when parsing returns null.
			OctopusHomeList homeList = new OctopusHomeList();
			if (responseCode != 200) {
				fireListHomeEvent(homeList, responseCode);
			} else {
				try {
					homeList = (OctopusHomeList) OctopusMessageBase.buildFromString(data,
                            OctopusHomeList.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (homeList != null) {
					fireListHomeEvent(homeList, responseCode);
				} else {
					// parse failure
					fireListHomeEvent(homeList, -5);
				}
			}
		}
	};

	/**
	 * Update Home
	 */
	public boolean modifyHome(String homeId, String homeName){
		OctopusHomeRequest homeRequest = new OctopusHomeRequest();
		homeRequest.setHome_id(homeId);
		homeRequest.setHome_name(homeName);
		// homeId goes both into the path and into the body. For example, id h1 posts to home/h1
		// with the id and the new name in the request body.
		return doPost("home/"+homeId, null, homeRequest.toString(), modifyHomeResponseCallback);
	}

	/**
	 * List Homes
	 */
	public boolean listHomes(){
		// Sends an empty body. The home list comes back later through listHomeResponseCallback.
		return doPost("home/list", null, "", listHomeResponseCallback);
	}

}
