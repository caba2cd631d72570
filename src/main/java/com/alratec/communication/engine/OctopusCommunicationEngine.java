/*
 * Process-wide singleton that configures, starts and talks to the communication service.
 * initialize reads server settings from OctopusCommunicationConfig and initializes the delegate
 * singleton. start then starts and binds OctopusCommunicationService, and once bound the engine
 * switches to the service's own delegate. Binding events and delegate events (server connect,
 * disconnect and messages) are relayed to engine listeners under a lock on the listener list. HTTP
 * and WebSocket calls go to the current delegate and return false while there is none. The
 * expected order is initialize, start, then requests, with stop or release to tear down.
 */
package com.alratec.communication.engine;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alratec.communication.commproxy.OctopusCommProxyManager;
import com.alratec.communication.connectivity.OctopusConnectivityManager;
import com.alratec.communication.http.OctopusHttpRequestMethod;
import com.alratec.communication.http.OctopusHttpResponseCallback;
import com.alratec.communication.service.OctopusCommunicationService;
import com.alratec.communication.utils.Logger;
import com.alratec.communication.utils.OctopusCommunicationConfig;
import com.alratec.view.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OctopusCommunicationEngine {
	private static OctopusCommunicationEngine _instance = null;

	private OctopusCommunicationEngineDelegate _communicationEngineDelegate = null;
	private OctopusCommunicationService _communicationService = null;
	/**
	 * add, remove and every fire method guard this list with its own monitor.
	 */
	private List<OctopusCommunicationEngineListener> _listeners = new ArrayList<OctopusCommunicationEngineListener>();

	protected OctopusCommunicationConfig _config = null;
	protected boolean _isInitialized = false;
	protected Context _context = null;
	private boolean _isStarted = false;
	private boolean _isBound = false;

	private String _userId = "";
	private String _userKey = "";

	private OctopusCommunicationEngine() {

	}

	/**
	 * Creates the instance lazily under the class lock, so concurrent first calls share one
	 * engine.
	 */
	public static OctopusCommunicationEngine getInstance() {
		synchronized (OctopusCommunicationEngine.class) {
			if (_instance == null) {
				_instance = new OctopusCommunicationEngine();
			}
		}

		return _instance;
	}

	public void addListener(OctopusCommunicationEngineListener listener) {
		synchronized (_listeners) {
			if (!_listeners.contains(listener)) {
				_listeners.add(listener);
			}
		}

	}

	public void removeListener(OctopusCommunicationEngineListener listener) {
		synchronized (_listeners) {
			if (_listeners.contains(listener)) {
				_listeners.remove(listener);
			}
		}

	}

	/**
	 * A listener that adds or removes engine listeners from inside a callback changes the list
	 * during the loop. The ArrayList iterator reports this with ConcurrentModificationException.
	 */
	private void fireServiceBoundEvent() {
		synchronized (_listeners) {
			for (OctopusCommunicationEngineListener listener : _listeners) {
				listener.onServiceBound();
			}
		}

	}

	private void fireServiceUnboundEvent() {
		synchronized (_listeners) {
			for (OctopusCommunicationEngineListener listener : _listeners) {
				listener.onServiceUnbound();
			}
		}

	}

	private void fireServerConnectedEvent() {
		synchronized (_listeners) {
			for (OctopusCommunicationEngineListener listener : _listeners) {
				listener.onServerConnected();
			}
		}
	}

	private void fireServerDisconnectedEvent(int errorCode, String errorMsg, boolean isPassive) {
		synchronized (_listeners) {
			for (OctopusCommunicationEngineListener listener : _listeners) {
				listener.onServerDisconnected(errorCode, errorMsg, isPassive);
			}
		}
	}
	
	private void fireMessageReceivedEvent(String message) {
		synchronized (_listeners) {
			for (OctopusCommunicationEngineListener listener : _listeners) {
				listener.onMessageReceived(message);
			}
		}
	}

	public boolean initialize(Context context) {
		boolean result = false;
		_context = context;

		if (!OctopusCommunicationConfig.getInstance().initialize(context)) {
			DebugLog.i("Config init FAILED");
		} else {
			String ipAddress = OctopusCommunicationConfig.getInstance().getValue("ServerIPAddress");
			String strPort = OctopusCommunicationConfig.getInstance().getValue("ServerPort");

			// An address shorter than 4 characters or an empty port returns false without touching
			// the delegate. A non-numeric port makes parseInt throw NumberFormatException to the
			// caller.
			if (ipAddress.length() < 4 || strPort.equals("")) {
				return result;
			}
			DebugLog.i("server:" + ipAddress);
			int port = Integer.parseInt(strPort);
			String uri = OctopusCommunicationConfig.getInstance().getValue("WebSocketUri");
			String mac = OctopusCommunicationConfig.getInstance().getValue("ClientMACAddress");
			String keyStoreFileName = OctopusCommunicationConfig.getInstance().getValue("KeyStoreFileName");

			result = initialize(context, ipAddress, port, uri, mac, keyStoreFileName);
		}

		return result;
	}

	private boolean initialize(Context context, String ipAddress, int port, String uri, String mac,
			String keyStoreFileName) {
		boolean isSuccess = false;

		// Once initialization has succeeded, later calls return true without reading their
		// arguments, so new settings need release first.
		if (_isInitialized) {
			isSuccess = true;

			return isSuccess;
		}

		if (context == null) {
			isSuccess = false;

			return isSuccess;
		}

		_context = context;
		_config = OctopusCommunicationConfig.getInstance();

		_communicationEngineDelegate = OctopusCommunicationEngineDelegate.getInstance();

		// The listener is added and _isInitialized set only after the delegate succeeds, so a
		// failed call can be retried.
		isSuccess = _communicationEngineDelegate.initialize(_context, ipAddress, port, uri, mac, keyStoreFileName);
		if (!isSuccess) {
			return false;
		}

		_communicationEngineDelegate.addListener(mDelegateListener);

		try {
			// Writes the values actually used back to the config. A failure here is only printed
			// and does not fail initialization.
			_config.putValue("ServerIPAddress", ipAddress);
			_config.putValue("ServerPort", String.valueOf(port));
			_config.putValue("WebSocketUri", uri);
		} catch (Exception exp) {
			exp.printStackTrace();
		}

		_isInitialized = true;
		return true;
	}

	public void release() {
		// stop runs first, so unbinding happens while _context is still held.
		this.stop();

		if (_isInitialized) {
			if (_communicationEngineDelegate != null) {
				_communicationEngineDelegate.removeListener(mDelegateListener);
				_communicationEngineDelegate.release();
				_communicationEngineDelegate = null;
			}

			_context = null;
			_isInitialized = false;
		}
	}

	public boolean start(String userId, String userKey) {
		boolean result = true;

		if (!_isInitialized) {
			return false;
		}

		// _isStarted is set only when the binding arrives, so until then another start repeats
		// startService and bindService. Once started, the call returns true and ignores the new
		// user arguments.
		if (!_isStarted) {
			DebugLog.d2file("=========Octopus Engine start service==========");
			_userId = userId;
			_userKey = userKey;

			Intent intent = new Intent(_context, OctopusCommunicationService.class);
			// The user id and key reach the service as the UserId and UserKey extras and are also
			// kept for getUserId and getUserKey.
			intent.putExtra("UserId", userId);
			intent.putExtra("UserKey", userKey);
			try {
				// A startService failure is only logged and binding is still attempted.
				// BIND_AUTO_CREATE lets the bind create the service on its own.
				_context.startService(intent);
			} catch (Exception e) {
				Logger.e(e.toString());
			}
			result = _context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
			_isBound = result;
		}

		return result;
	}

	/**
	 * Does nothing unless start bound the service or a binding has set _isStarted. Clears _context,
	 * which initialize(Context) sets again.
	 */
	public void stop() {
		if (_isStarted || _isBound) {
			if (_context != null) {

				Logger.i2file("unbindService");
				_context.unbindService(mConnection);

				Intent intent = new Intent(_context, OctopusCommunicationService.class);
				_context.stopService(intent);

				_context = null;

				_communicationService = null;
			}

			// The flags are cleared even when _context was already null, so a second stop does
			// nothing.
			_isStarted = false;
			_isBound = false;
		}
	}

	public boolean isInitialized() {
		return _isInitialized;
	}

	public Context getContext() {
		return _context;
	}

	public OctopusCommProxyManager getCommProxyManager() {
		return OctopusCommProxyManager.getInstance();
	}

	/**
	 * Returns null before initialize, after release, or after the service disconnects.
	 */
	public OctopusConnectivityManager getConnectivityManager() {
		if (_communicationEngineDelegate == null) {
			return null;
		}
		
		return _communicationEngineDelegate.getConnectivityManager();
	}

	public String getUserId() {
		return _userId;
	}

	public String getUserKey() {
		return _userKey;
	}

	ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			try {
				OctopusCommunicationService.OctopusCommunicationServiceBinder binder = (OctopusCommunicationService.OctopusCommunicationServiceBinder) service;
				// A binder of any other type throws ClassCastException, which is only logged, so
				// no bound event fires.
				_communicationService = binder.getService();

				// From here on, calls go to the service's delegate, and its isStarted value
				// becomes the engine's _isStarted.
				_communicationEngineDelegate = _communicationService.getCommunicationEngineDelegate();

				if (_communicationEngineDelegate != null) {
					_communicationEngineDelegate.addListener(mDelegateListener);
					_isStarted = _communicationEngineDelegate.isStarted();
				}

				fireServiceBoundEvent();

				DebugLog.d2file("Octopus Communication Service is connected");
			} catch (Exception e) {
				Logger.i2file(e.toString());
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			Logger.i2file("Octopus Communication Service is disconnected.");

			// Dropping the delegate makes isConnected, isStarted, doHttpRequest and
			// sendWebSocketMessage return false until the next binding.
			if (_communicationEngineDelegate != null) {
				_communicationEngineDelegate.removeListener(mDelegateListener);
				_communicationEngineDelegate = null;
			}

			_communicationService = null;
			_isStarted = false;

			fireServiceUnboundEvent();

			DebugLog.d2file("Octopus Communicationon ServiceDisconnected");
		}
	};

	/**
	 * Relays each delegate event unchanged to the engine listeners, on whatever thread the
	 * delegate calls it from.
	 */
	OctopusCommunicationEngineDelegateListener mDelegateListener = new OctopusCommunicationEngineDelegateListener() {
		@Override
		public void onServerConnected() {
			fireServerConnectedEvent();
		}

		@Override
		public void onServerDisconnected(int errorCode, String errorMsg, boolean isPassive) {
			fireServerDisconnectedEvent(errorCode, errorMsg, isPassive);
		}

		@Override
		public void onMessageReceived(String message) {
			fireMessageReceivedEvent(message);
		}
	};

	public boolean isConnected() {
		if (_communicationEngineDelegate == null) {
			return false;
		}
		
		return _communicationEngineDelegate.isConnected();
	}

	public boolean isStarted() {
		if (_communicationEngineDelegate == null) {
			return false;
		}

		return _communicationEngineDelegate.isStarted();
	}

	public boolean doHttpRequest(OctopusHttpRequestMethod httpMethod, String uri,
			Map<String, String> headerParameters, String content, OctopusHttpResponseCallback callback) {
		if (_communicationEngineDelegate == null) {
			return false;
		}
		
		return _communicationEngineDelegate.doHttpRequest(httpMethod, uri, headerParameters, content, callback);
	}

	public boolean sendWebSocketMessage(String text) {
		if (_communicationEngineDelegate == null) {
			return false;
		}
		
		return _communicationEngineDelegate.sendWebSocketMessage(text);
	}

}
