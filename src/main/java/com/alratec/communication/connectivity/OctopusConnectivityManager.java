/*
 * Tracks whether Wi-Fi or mobile data is usable and notifies registered listeners whenever a
 * connectivity broadcast arrives. The constructor and each onReceive recompute the state with
 * isNetworkAvailable. onReceive stores the result and posts a message to the Handler.
 * handleMessage then calls every listener's onNetworkAvailable or onNetworkUnavailable. Listeners
 * are therefore notified later, on the Handler's thread, after the state field has already
 * changed.
 */
package com.alratec.communication.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.alratec.view.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class OctopusConnectivityManager extends BroadcastReceiver{

	public final static int NETWORK_AVAILABLE_EVENT = 0;
	public final static int NETWORK_UNAVAILABLE_EVENT = 1;

	public enum NetworkState {
		UNKNOWN,
		AVAILABLE,
		UNAVAILABLE,
	}

	private List<OctopusConnectivityManagerListener> _listeners = new ArrayList<OctopusConnectivityManagerListener>();
	private NetworkState _networkState = NetworkState.UNKNOWN;

	/**
	 * Once construction finishes, the state is AVAILABLE or UNAVAILABLE. UNKNOWN is only the
	 * field's initial value.
	 */
	public OctopusConnectivityManager(Context context) {
		if(isNetworkAvailable(context)){
			_networkState = NetworkState.AVAILABLE;
		}
		else {
			_networkState = NetworkState.UNAVAILABLE;
		}
	}

	public void addListener(OctopusConnectivityManagerListener listener) {
		if(!_listeners.contains(listener)) {
			_listeners.add(listener);
		}
	}

	public void removeListener(OctopusConnectivityManagerListener listener) {
		if(_listeners.contains(listener)) {
			_listeners.remove(listener);
		}
	}

	public NetworkState getNetworkState() {
		return _networkState;
	}

	private void fireNetworkAvailableEvent() {
		for(OctopusConnectivityManagerListener listener : _listeners) {
			listener.onNetworkAvailable();
		}
	}

	private void fireNetworkUnavailableEvent() {
		for(OctopusConnectivityManagerListener listener : _listeners) {
			listener.onNetworkUnavailable();
		}
	}

	public static boolean isNetworkAvailable(Context refContext) {
		ConnectivityManager mConnMgr = (ConnectivityManager) refContext.
                                             getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = mConnMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mMobile = mConnMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		// Wi-Fi-only devices report no mobile network
		boolean flag = mWifi != null && (mWifi.isAvailable() || (mMobile != null && mMobile.isAvailable()))
                                    && (mWifi.isConnected() || (mMobile != null && mMobile.isConnected()));
		// The Wi-Fi entry must exist; then one network must be available and one connected, not
		// necessarily the same one. Wi-Fi present but disconnected with mobile connected gives
		// true. A null Wi-Fi entry gives false whatever the mobile state.
		return flag;
	}

	/**
	 * A Handler built without a Looper argument attaches to the Looper of the thread that
	 * constructs this object, so listener callbacks run on that thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case NETWORK_AVAILABLE_EVENT:
				fireNetworkAvailableEvent();
				break;
			case NETWORK_UNAVAILABLE_EVENT:
				fireNetworkUnavailableEvent();
				break;
			}
		}
	};

	@Override
	public void onReceive(Context context, Intent intent) {
		if (isNetworkAvailable(context)) {
			DebugLog.d2file("network is available");
			_networkState = NetworkState.AVAILABLE;
			handler.sendEmptyMessage(NETWORK_AVAILABLE_EVENT);
		} else {
			DebugLog.d2file("network is unavailable");
			_networkState = NetworkState.UNAVAILABLE;
			handler.sendEmptyMessage(NETWORK_UNAVAILABLE_EVENT);
		}
	}


}
