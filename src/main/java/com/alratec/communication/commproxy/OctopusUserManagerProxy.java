/*
 * Builds user registration, login and user-update requests and sends each one as a POST through
 * the inherited doPost. Login and user-update responses become callbacks on the registered
 * OctopusUserManagerProxyListener objects, while register responses are not passed on. Login and
 * register both fill the request id with DigestUtils.md5 of the token argument, and only login
 * adds a locale header. When a 200 reply has no usable body, the listeners get -5 in place of the
 * status. The connection and WebSocket hooks from the base class are empty here.
 */
package com.alratec.communication.commproxy;

import com.alratec.communication.http.OctopusHttpResponseCallback;
import com.alratec.communication.message.OctopusLoginRequest;
import com.alratec.communication.message.OctopusLoginResponse;
import com.alratec.communication.message.OctopusMessageBase;
import com.alratec.communication.message.OctopusUserRequest;
import com.alratec.communication.utils.DigestUtils;
import com.alratec.communication.utils.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OctopusUserManagerProxy extends OctopusCommProxyBase {

	/**
	 * Holds listeners in registration order. addListener skips any listener already present by
	 * equals, so each one is notified once per event.
	 */
	private List<OctopusUserManagerProxyListener> _listeners = new ArrayList<OctopusUserManagerProxyListener>();

	@Override
	public boolean initialize() {
		return true;
	}

	@Override
	public void release() {
		
	}

	@Override
	public String getProxyName() {
		return "UserManagerProxy";
	}

	@Override
	public String getRequestMessageType() {
		return "user_management";
	}

	@Override
	public String getResponseMessageType() {
		return "user_management_ack";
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

	public void addListener(OctopusUserManagerProxyListener listener) {
		if (!_listeners.contains(listener)) {
			_listeners.add(listener);
		}
	}

	public void removeListener(OctopusUserManagerProxyListener listener) {
		if (_listeners.contains(listener)) {
			_listeners.remove(listener);
		}
	}

	/**
	 * Each listener's exception is caught and logged, so one failing listener does not stop the
	 * rest of the loop from being notified.
	 */
	private void fireUserLoginEvent(OctopusLoginResponse loginResponse, int code) {
		for(OctopusUserManagerProxyListener listener : _listeners) {
			try
			{
				listener.onUserLogin(loginResponse, code);
			}
			catch(Exception exp)
			{
				Logger.i2file(exp.getStackTrace().toString());
			}
			
		}
	}
	
	private void fireUserModifyEvent(String modifyResponse, int code) {
		for(OctopusUserManagerProxyListener listener : _listeners) {
			try
			{
				listener.onUserModify(modifyResponse, code);
			}
			catch(Exception exp)
			{
				Logger.i2file(exp.getStackTrace().toString());
			}
			
		}
	}
	
	OctopusHttpResponseCallback registerResponseCallback = new OctopusHttpResponseCallback() {
		public void onResponse(String content, int statusCode, IOException exp) {

		}
	};

	OctopusHttpResponseCallback modifyResponseCallback = new OctopusHttpResponseCallback() {
		// A non-200 status passes an empty body with that status, e.g. 500 gives onUserModify("",
		// 500). A 200 with null content passes null with -5, and otherwise the raw body goes out
		// with 200. The exp argument is not read.
		public void onResponse(String content, int statusCode, IOException exp) {
			Logger.i2file("Login response:" + content);
			if (statusCode != 200) {
				fireUserModifyEvent("", statusCode);
			} else {
				if (content != null) {
					fireUserModifyEvent(content, statusCode);
				} else {
					fireUserModifyEvent(content, -5);
				}
			}
		}
	};

	OctopusHttpResponseCallback loginResponseCallback = new OctopusHttpResponseCallback() {
		public void onResponse(String content, int statusCode, IOException exp) {
			Logger.i2file("Login response:" + content);
			
			// On a failure status, listeners receive this fresh, empty object, e.g. a 401 still
			// gives a non-null response. When a 200 body cannot be parsed, they receive null
			// instead.
			OctopusLoginResponse loginResponse = new OctopusLoginResponse();
			if (statusCode != 200) {
				fireUserLoginEvent(loginResponse, statusCode);
				return;
			} else {
				try {
					loginResponse = (OctopusLoginResponse) OctopusMessageBase.buildFromString(content,
							OctopusLoginResponse.class);
				} catch (Exception e) {
					e.printStackTrace();
					loginResponse = null;
				}

				// If parsing throws or returns null, -5 is reported.
				if (loginResponse != null) {
					fireUserLoginEvent(loginResponse, statusCode);
				} else {
					fireUserLoginEvent(loginResponse, -5);
				}
			}

		}
	};

	/**
	 * Sends the same request body to the same path as login, but with no headers and with
	 * registerResponseCallback, so no listener hears the outcome. Returns doPost's result.
	 */
	public boolean register(String userName, String lenovoIdToken) {

		OctopusLoginRequest request = new OctopusLoginRequest();
		request.setLenovo_id(lenovoIdToken);
		request.setId(DigestUtils.md5(lenovoIdToken));
		request.setUser_name(userName);

		return doPost("fetch/user_key",

				null, request.toString(), registerResponseCallback);
	}

	public boolean login(String userName, String lenovoIdToken, String language) {
		OctopusLoginRequest request = new OctopusLoginRequest();
		request.setLenovo_id(lenovoIdToken);
		request.setId(DigestUtils.md5(lenovoIdToken));
		request.setUser_name(userName);

		HashMap<String, String> headerParameters = new HashMap<String, String>();
		// The language argument is used as the locale header value exactly as given.
		headerParameters.put("locale", language);

		return doPost("fetch/user_key", headerParameters,

		request.toString(), loginResponseCallback);
	}

	public boolean modifyUser(String userInfo, boolean push_msg_flag, String user_key) {
		OctopusUserRequest request = new OctopusUserRequest();
		request.setPush_msg_flag(push_msg_flag);
		request.setUser_info(userInfo);

		// user_key is appended to the path without encoding, so key abc posts to user/abc. The
		// outcome arrives through onUserModify.
		return doPost("user/" + user_key,

		null, request.toString(), modifyResponseCallback);
	}

	public boolean logout() {
		return false;
	}
}
