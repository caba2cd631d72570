/*
 * Process-wide entry point that owns a single keep-alive connection. start() builds the wss URL
 * from the server parameters and creates the keep-alive connection. It then attaches a listener
 * that relays connect, disconnect and message events to the manager's own listeners. stop()
 * destroys that connection, after which start() may be called again with new parameters. send()
 * and isConnected() delegate to the current connection and report false when there is none.
 */
package com.alratec.communication.websocket;

import com.alratec.communication.service.OctopusApplication;
import com.alratec.communication.utils.Logger;
import com.alratec.view.utils.DebugLog;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class OctopusWebSocketConnectionManager {

    /**
     * Volatile so the double-checked locking in getInstance() hands every thread a fully built
     * instance.
     */
    private static volatile OctopusWebSocketConnectionManager _instance = null;
    private List<OctopusWebSocketConnectionManagerListener> _listeners = new ArrayList<OctopusWebSocketConnectionManagerListener>();

    private boolean _isStarted = false;

    private String _IPAddress;
    private int _port;
    private String _userId;
    private String _userKey;
    private String _keyStoreFileName;
    private String _Uri;
    private String _Mac;

    private OctopusKeepAliveConnection _keepAliveConnection = null;


    private OctopusWebSocketConnectionManager() {

    }

    public static OctopusWebSocketConnectionManager getInstance() {

        if (_instance == null) {
            synchronized (OctopusWebSocketConnectionManager.class) {
                if (_instance == null) {
                    _instance = new OctopusWebSocketConnectionManager();
                }
            }
        }
        return _instance;
    }

    public void addListener(OctopusWebSocketConnectionManagerListener listener) {
        if (_listeners.contains(listener) == false) {
            _listeners.add(listener);
        }
    }

    public void removeListener(OctopusWebSocketConnectionManagerListener listener) {
        if (_listeners.contains(listener)) {
            _listeners.remove(listener);
        }
    }

    private void fireWebSocketConnectedEvent() {
        for (OctopusWebSocketConnectionManagerListener listener : _listeners) {
            listener.onWebSocketConnectionConnected();
        }
    }

    private void fireWebSocketDisconnectedEvent(int code, String reason, boolean remote) {
        for (OctopusWebSocketConnectionManagerListener listener : _listeners) {
            listener.onWebSocketConnectionDisconnected(code, reason, remote);
        }
    }

    private void fireWebSocketReceivedMessageEvent(String message) {
        for (OctopusWebSocketConnectionManagerListener listener : _listeners) {
            listener.onWebSocketConnectionReceivedMessage(message);
        }
    }

    /**
     * Returns false without changes if already started. Exceptions, such as a URISyntaxException
     * for characters that are not valid in a URI, are printed and make it return false.
     */
    public boolean start(String ip, String uri, String mac, int port, String userId, String userKey,
                         String keyStoreFileName) {
        if (_isStarted) {
            return false;
        }

        DebugLog.d2file("Web Socket Connection Manager Starting...");
        _IPAddress = ip;
        _Uri = uri;
        _Mac = mac;
        _port = port;
        _userId = userId;
        _userKey = userKey;
        _keyStoreFileName = keyStoreFileName;

        try {
            if (_keepAliveConnection == null) {
                String fullUri = "wss://"+ _IPAddress + ":" + _port + _Uri + "?mac="+ mac +"&user_id=" + _userId +
                        "&locale=" + OctopusApplication.getLanguage();
                Logger.i2file("web socket url:" + fullUri);
                URI Uri = new URI(fullUri);
                _keepAliveConnection = new OctopusKeepAliveConnection(Uri, _userId, _userKey, _keyStoreFileName);
            }

            if (_keepAliveConnection.create()) {

                // Attached after create() has already started the loop thread.
                _keepAliveConnection.addListener(new OctopusKeepAliveConnectionListener() {
                    @Override
                    public void onStart() {
                        DebugLog.d2file("-------keepAliveConnection onStart ");
                    }

                    @Override
                    public void onStop() {
                        DebugLog.d2file("-------keepAliveConnection onStop ");
                    }

                    @Override
                    public void onConnect() {
                        DebugLog.d2file("-------keepAliveConnection onConnect ");
                        OctopusWebSocketConnectionManager.this.fireWebSocketConnectedEvent();
                    }

                    @Override
                    public void onDisconnect(int code, String reason, boolean remote) {
                        DebugLog.d2file("-------keepAliveConnection onDisconnect ");
                        OctopusWebSocketConnectionManager.this.fireWebSocketDisconnectedEvent(code, reason, remote);
                    }

                    @Override
                    public void onMessage(String message) {
                        OctopusWebSocketConnectionManager.this.fireWebSocketReceivedMessageEvent(message);
                    }

                    // Errors from the keep-alive connection are not relayed to the manager's
                    // listeners.
                    @Override
                    public void onError(OctopusKeepAliveConnection.OctopusKeepAliveConnectionErrorCode errorCode, String errorMsg) {
                    }
                });

                _isStarted = true;

            } else {
                // Dropped so that the next start() builds a fresh connection from the new
                // parameters.
                _keepAliveConnection = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (_isStarted) {
            Logger.i2file("Web Socket Connection Manager Start successfully.");
        } else {
            Logger.i2file("Web Socket Connection Manager Start failed.");
        }

        return _isStarted;
    }

    public void stop() {
        if (!_isStarted) {
            return;
        }

        _isStarted = false;

        if (_keepAliveConnection != null) {
            _keepAliveConnection.destroy();
            _keepAliveConnection = null;
        }

        Logger.i2file("Web Socket Connection Manager Stopped.");

    }

    public boolean isStarted() {
        return _isStarted;
    }

    public boolean isConnected() {
        return _keepAliveConnection == null ? false : _keepAliveConnection.isConnected();
    }


    /**
     * Returns false when not started, otherwise the keep-alive connection's result.
     */
    public boolean send(String message) {
        return _keepAliveConnection != null ? _keepAliveConnection.send(message) : false;
    }
}
