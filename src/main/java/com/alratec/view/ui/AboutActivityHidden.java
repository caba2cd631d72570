/*
 * Hidden diagnostics screen that sends a ping over the websocket and prints the network timings
 * reported back. A button tap zeroes the cached fields, stamps the current time into an
 * OctopusPingMessage and sends it. The ping proxy, listened to from onCreate to onDestroy, later
 * reports hub status and round-trip times. Those values are copied into fields and posted to the
 * handler, which appends a framed block of them to the text view and logs it.
 */
package com.alratec.view.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alratec.R;
import com.alratec.communication.commproxy.OctopusPingProxy;
import com.alratec.communication.commproxy.OctopusPingProxyListener;
import com.alratec.communication.engine.OctopusCommunicationEngine;
import com.alratec.communication.engine.OctopusCommunicationEngineDelegate;
import com.alratec.communication.message.OctopusPingMessage;
import com.alratec.communication.userlisteners.SmartifyPageChangedListener;
import com.alratec.communication.utils.Logger;
import com.alratec.model.SmartifyPageChangeListenerManager;
import com.alratec.view.utils.DebugLog;

import java.util.Date;

public class AboutActivityHidden extends BaseActivity implements
		OctopusPingProxyListener, SmartifyPageChangedListener  {

	/**
	 * This is the only message code the handler acts on; any other what is ignored.
	 */
	public static final int UPDATE_VIEW_EVENT = 0;

	Button imageViewPing;
	TextView pingTextView;
	OctopusPingProxy pingProxy;

	/**
	 * Written by the proxy callback, read by the handler for display, and zeroed by the click
	 * before each ping.
	 */
	boolean _isHubOnline = false;
	long _clientCloudRTT = 0;
	long _clientHubRTT = 0;
	long _cloudRcvClientToSndHub = 0;
	long _cloudHubRTT = 0;
	long _hubProcessInterval = 0;
	long _cloudRcvHubToSndClient = 0;
	long _cloudProcessInterval = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hidden);
		imageViewPing = (Button) findViewById(R.id.rock_button);
		imageViewPing.setOnClickListener(imageViewNewHomeClickListener);

		pingTextView = (TextView) findViewById(R.id.ping_textview);
		SmartifyPageChangeListenerManager.GetInstance().addListener(this);

		pingProxy = (OctopusPingProxy) OctopusCommunicationEngine.getInstance()
				.getCommProxyManager().getProxy("PingProxy");
		pingProxy.addListener(this);
	}

	@Override
	public void onDestroy() {
		pingProxy.removeListener(this);
		SmartifyPageChangeListenerManager.GetInstance().removeListener(this);
		super.onDestroy();
	}

	View.OnClickListener imageViewNewHomeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				_isHubOnline = false;
				_clientCloudRTT = 0;
				_clientHubRTT = 0;
				_cloudRcvClientToSndHub = 0;
				_cloudHubRTT = 0;
				_hubProcessInterval = 0;
				_cloudRcvHubToSndClient = 0;
				_cloudProcessInterval = 0;

				String userId = "";
				String hubId = "";
				OctopusPingMessage pingMessage = new OctopusPingMessage();
				pingMessage.setHub_id(hubId);
				pingMessage.setUser_id(userId);
				// T1 carries the send time in epoch milliseconds as a decimal string.
				pingMessage.setT1(new Date().getTime() + "");
				OctopusCommunicationEngineDelegate.getInstance()
						.sendWebSocketMessage(pingMessage.toString());
			} catch (Exception e) {

			}
		}

	};

	/**
	 * Built with the activity on the main thread, so the text view is updated there whichever
	 * thread delivers the proxy callback.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_VIEW_EVENT:
				updatePingInfoView(_isHubOnline, _clientCloudRTT, _cloudHubRTT,
						_clientHubRTT, _cloudProcessInterval,
						_hubProcessInterval);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Appends rather than replaces, so each reply adds a block between two separator lines. The
	 * same text also goes to Logcat and DebugLog.
	 */
	private void updatePingInfoView(boolean isHubOnline, long clientCloudRTT,
			long cloudHubRTT, long clientHubRTT, long cloudProcessInterval,
			long hubProcessInterval) {
		String message = "Hub Online:" + isHubOnline+"\n";
		message += "clientCloudRTT(ms):" + clientCloudRTT+"\n";
		message += "cloudHubRTT(ms):" + cloudHubRTT+"\n";
		message += "clientHubRTT(ms):" + clientHubRTT+"\n";
		message += "cloudProcessInterval(ms):" + cloudProcessInterval+"\n";
		message += "hubProcessInterval(ms):" + hubProcessInterval+"\n";
		String separator="=================\n";
		message=separator+message+separator;
		pingTextView.append(message);
		Log.e("Ping", message);
		DebugLog.e(message);
	}

	@Override
	public void onReceivedPingMessage(OctopusPingMessage message) {
		Logger.i("Received Ping Message: " + message.toString());
	}

	@Override
	public void onUpdateNetworkPerformanceParameters(boolean isHubOnline,
			long clientCloudRTT, long cloudHubRTT, long clientHubRTT,
			long cloudProcessInterval, long hubProcessInterval) {
		// The fields are stored before the handler message is posted, so the handler reads this
		// reply's numbers.
		_isHubOnline = isHubOnline;
		_clientCloudRTT = clientCloudRTT;
		_clientHubRTT = clientHubRTT;
		_cloudHubRTT = cloudHubRTT;
		_hubProcessInterval = hubProcessInterval;
		_cloudRcvHubToSndClient = _cloudRcvHubToSndClient;
		_cloudProcessInterval = cloudProcessInterval;
		handler.sendEmptyMessage(UPDATE_VIEW_EVENT);
	}

	@Override
	public void OnPageFinished() {
		finish();
	}

}
