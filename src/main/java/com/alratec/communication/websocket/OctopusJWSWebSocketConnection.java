/*
 * Adapts the Java-WebSocket client library to the OctopusWebSocketConnection type. The constructor
 * puts the user key in an HTTP header sent with the handshake, using the Draft_10 protocol and a
 * 50000 ms connect timeout. The inner client passes the library's open, message, close and error
 * callbacks on to the parent's fire methods and keeps the shared connected flag up to date, while
 * the outer methods start or stop the connection and send frames. A copy of the raw socket is kept
 * next to the client so that close can shut it directly.
 */
package com.alratec.communication.websocket;

import android.util.Log;

import com.alratec.communication.utils.Constants;
import com.alratec.communication.utils.Logger;
import com.alratec.view.utils.DebugLog;

import java.net.Socket;
import java.net.URI;
import java.nio.channels.NotYetConnectedException;
import java.util.HashMap;
import java.util.Map;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_10;
import org.java_websocket.handshake.ServerHandshake;

public class OctopusJWSWebSocketConnection extends OctopusWebSocketConnection {

	private OctopusWebSocketClient _webSocketClient;
	/**
	 * The outer connect and close methods write this flag, and so do the inner client's callbacks,
	 * which the library invokes.
	 */
	private boolean _isConnected = false;

	public OctopusJWSWebSocketConnection(URI serverUri, String userId,
			String userKey) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(Constants.HTTP_HEADER_KEY_USER_KEY, userKey);
		_webSocketClient = new OctopusWebSocketClient(serverUri,
				new Draft_10(), map, 50000);
	}

	@Override
	public boolean isConnected() {
		return _isConnected;
	}

	@Override
	public void connect() {
		_webSocketClient.connect();
		DebugLog.d2file("Websocket connect.  --------");
	}

	@Override
	public boolean connectBlocking() throws InterruptedException {
		boolean mResult = false;
		DebugLog.d2file("WebSocket connectBlocking called");
		mResult = _webSocketClient.connectBlocking();
		DebugLog.d2file("Websocket connect. result:" + mResult);
		_isConnected = mResult;
		return _isConnected;
	}

	@Override
	public void close() {
		try {
			_webSocketClient.mSocket.close();
		} catch (Exception e) {
			Log.i("WebSock", "WebSocket close exception");
			e.printStackTrace();
		}
		_isConnected = false;
		DebugLog.d2file("---> Websocket closed.");
	}

	@Override
	public void closeBlocking() throws InterruptedException {
		DebugLog.d2file("WebSocket closeBlocking called");
		// Runs the library's close handshake and waits for it, then also closes the raw socket.
		_webSocketClient.closeBlocking();
		try {
			_webSocketClient.mSocket.close();
		} catch (Exception e) {
			Log.i("WebSock", "WebSocket closeBlocking exception");
			e.printStackTrace();
		}
		_isConnected = false;
		DebugLog.d2file("---> Websocket closed.");
	}

	@Override
	public void send(String message) throws NotYetConnectedException {
		Logger.i2file("Websocket Send: length="
				+ (message != null ? message.length() : 0));
		_webSocketClient.send(message);
	}

	@Override
	public void send(byte[] message) throws NotYetConnectedException {
		_webSocketClient.send(message);
	}

	@Override
	public void setSocket(Socket socket) {
		_webSocketClient.mSocket = socket;
		_webSocketClient.setSocket(socket);
	}

	private class OctopusWebSocketClient extends WebSocketClient {

		public Socket mSocket = null;

		public OctopusWebSocketClient(URI serverUri, Draft draft,
				Map<String, String> headers, int connectTimeout) {
			super(serverUri, draft, headers, connectTimeout);
		}

		@Override
		public void onOpen(ServerHandshake handshakedata) {
			DebugLog.d2file("Websocket connected");
			// Sets the flag before notifying, so listeners already see isConnected as true.
			_isConnected = true;
			fireOpenEvent();
		}

		@Override
		public void onMessage(String message) {
			Logger.i2file("Websocket Received: length="
					+ (message != null ? message.length() : 0));
			fireMessageEvent(message);
		}

		@Override
		public void onClose(int code, String reason, boolean remote) {
			DebugLog.d2file("Websocket disconnected: reason:" + reason
					+ "/code=" + code + "/remote=" + remote);
			// Clears the flag before notifying, so close listeners already see isConnected as
			// false.
			_isConnected = false;
			fireCloseEvent(code, reason, remote);
		}

		@Override
		public void onError(Exception e) {
			// Errors leave the connected flag as it is; getMessage may return null, and that is
			// what gets logged.
			DebugLog.d2file(e.getMessage());
			e.printStackTrace();
			fireErrorEvent(e);
		}

	}
}
