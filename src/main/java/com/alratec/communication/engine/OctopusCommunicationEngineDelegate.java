/*
 * Keeps one process-wide hub for the app's server traffic. initialize stores the server address
 * and key store name, gets the shared proxy and web socket managers, subscribes an inner listener
 * to the socket manager and registers a connectivity receiver on the given Context. connectServer
 * then starts the socket with user credentials, and every socket connect, disconnect and message
 * event is passed on to each registered delegate listener. HTTP requests are resolved against the
 * same address and handed to a fresh client, which answers through a callback. release undoes
 * initialize so that it can run again.
 */
package com.alratec.communication.engine;

import android.content.Context;
import android.content.IntentFilter;

import com.alratec.communication.commproxy.OctopusCommProxyManager;
import com.alratec.communication.connectivity.OctopusConnectivityManager;
import com.alratec.communication.http.OctopusHttpClient;
import com.alratec.communication.http.OctopusHttpClientFactory;
import com.alratec.communication.http.OctopusHttpRequestMethod;
import com.alratec.communication.http.OctopusHttpResponseCallback;
import com.alratec.communication.utils.Logger;
import com.alratec.communication.websocket.OctopusWebSocketConnectionManager;
import com.alratec.communication.websocket.OctopusWebSocketConnectionManagerListener;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//class used as delegate for holding shared communication objects

public class OctopusCommunicationEngineDelegate
{
    /**
     * Created lazily under the class lock in getInstance; volatile makes the published reference
     * visible to other threads.
     */
    private static volatile OctopusCommunicationEngineDelegate _instance = null;

    private String _IPAddress;
    private String _Uri;
    private String _Mac;
    private int _port;
    private String _userId;
    private String _userKey;
    private List<OctopusCommunicationEngineDelegateListener> _listeners =  new ArrayList<OctopusCommunicationEngineDelegateListener>();
    private String _keyStoreFileName;
    private OctopusWebSocketConnectionManager _webSocketConnectionManager = null;
    /** Added to the shared connection manager by initialize, taken off again by release. */
    private OctopusWebSocketConnectionManagerListener _webSocketListener = null;
    private OctopusCommProxyManager _proxyManager = null;
    private boolean _isInitialized = false;

    private Context _context = null;
    private OctopusConnectivityManager _connectivityManager = null;

    private String _baseUrl = "";

    private OctopusCommunicationEngineDelegate()
    {

    }

    /**
     * Takes the class lock on every call, so only one instance is ever built, even when threads
     * race on the first call.
     */
    public static OctopusCommunicationEngineDelegate getInstance()
    {
        synchronized (OctopusCommunicationEngineDelegate.class)
        {
            if (_instance == null)
            {
                _instance = new OctopusCommunicationEngineDelegate();
            }
        }

        return _instance;
    }

    public OctopusConnectivityManager getConnectivityManager()
    {
        return _connectivityManager;
    }

    public Context getContext()
    {
        return _context;
    }

    /**
     * A listener that is already present is ignored, so each one gets every event once; removal
     * needs an equal object.
     */
    public void addListener(OctopusCommunicationEngineDelegateListener listener)
    {
        if (!_listeners.contains(listener))
        {
            _listeners.add(listener);
        }
    }

    public void removeListener(OctopusCommunicationEngineDelegateListener listener)
    {
        if (_listeners.contains(listener))
        {
            _listeners.remove(listener);
        }
    }

    private void fireServerConnectedEvent()
    {
        for(OctopusCommunicationEngineDelegateListener listener : _listeners)
        {
            listener.onServerConnected();
        }
    }

    /**
     * errorCode, errorMsg and remote come straight from the web socket manager's disconnect
     * callback and are passed on unchanged.
     */
    private void fireServerDisconnectedEvent(int errorCode, String errorMsg, boolean remote)
    {
        for(OctopusCommunicationEngineDelegateListener listener : _listeners)
        {
            listener.onServerDisconnected(errorCode, errorMsg, remote);
        }
    }

    private void fireMessageReceivedEvent(String message)
    {
        for (OctopusCommunicationEngineDelegateListener listener : _listeners)
        {
            listener.onMessageReceived(message);
        }
    }

    /**
     * Returns true without changing anything once initialized. Returns false for a null context,
     * or when the proxy manager fails to initialize. In that second case the address fields are
     * already stored but _isInitialized stays false, so a later call repeats every step.
     */
    public boolean initialize(Context context, String ip, int port, String uri, String mac, String keyStoreFileName)
    {
        boolean result = true;
        if (!_isInitialized)
        {
            if (context != null) {
                _context = context;
            } else {
                result =false;
                return result;
            }

            _IPAddress = ip;
            _Uri = uri;
            _Mac = mac;
            _port = port;
            _keyStoreFileName = keyStoreFileName;

            // Proxy setup comes first, so a failure here returns before any socket listener or
            // receiver is registered.
            _proxyManager = OctopusCommProxyManager.getInstance();
            if (!_proxyManager.initialize()) {
                result = false;
                return result;
            }
            // initialize web socket connection manager
            _webSocketConnectionManager = OctopusWebSocketConnectionManager.getInstance();
            // The listener is kept in _webSocketListener because release must hand the same object
            // to removeListener; each full initialize creates a new one.
            _webSocketConnectionManager.addListener(_webSocketListener = new OctopusWebSocketConnectionManagerListener() {
                @Override
                public void onWebSocketConnectionConnected() {
                    Logger.i2file("web socket connected");
                    fireServerConnectedEvent();
                }

                @Override
                public void onWebSocketConnectionDisconnected(int errorCode, String errorMsg, boolean remote) {
                    Logger.i2file("web socket disconnected");
                    fireServerDisconnectedEvent(errorCode, errorMsg, remote);
                }

                @Override
                public void onWebSocketConnectionReceivedMessage(String message) {
                    fireMessageReceivedEvent(message);
                }
            });

            // initialize connectivity manager receiver
            if (_context != null) {
                _connectivityManager = new OctopusConnectivityManager(_context);
                // Receives system connectivity-change broadcasts; release unregisters this same
                // receiver from the stored context.
                IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
                _context.registerReceiver(_connectivityManager, intentFilter);
            }

            _isInitialized = true;
        }
        return result;
    }

    /**
     * Does nothing unless initialized. Unregisters the receiver, releases and drops the proxy
     * manager, detaches the socket listener, then clears the flag so initialize runs in full
     * again. The socket manager reference is kept, so isConnected and isStarted still query it.
     */
    public void release()
    {
        if (_isInitialized)
        {
            if (_context != null) {
                Logger.i2file("Unregister connectivity manager receiver");
                _context.unregisterReceiver(_connectivityManager);
            }

            if (_proxyManager != null) {
                _proxyManager.release();
                _proxyManager = null;
            }
            _webSocketConnectionManager.removeListener(_webSocketListener);

            _isInitialized = false;
        }
    }

    /**
     * Needs a prior successful initialize, otherwise it returns false without touching the socket.
     * The credentials are stored in fields and passed along with the stored address, _Mac and key
     * store name; the result is whatever start reports.
     */
    public boolean connectServer(String userId, String userKey)
    {
        boolean result = true;
        if (!_isInitialized) {
            result = false;
        } else {
            _userId = userId;
            _userKey = userKey;

            result = _webSocketConnectionManager.start(_IPAddress, _Uri, _Mac,  _port, _userId, _userKey, _keyStoreFileName);
        }
        return result;
    }

    public void disconnectServer()
    {
        _webSocketConnectionManager.stop();
    }

    public boolean isInitialized()
    {
        return _isInitialized;
    }

    /**
     * False until initialize has first obtained the socket manager; after that it reflects that
     * manager, even after release.
     */
    public boolean isConnected()
    {
        return _webSocketConnectionManager==null?false:_webSocketConnectionManager.isConnected();
    }

    public boolean isStarted()
    {
        return _webSocketConnectionManager==null?false:_webSocketConnectionManager.isStarted();
    }

    /**
     * Returns true as soon as the request is handed to the client, before any network work, and
     * the outcome arrives later through callback. Returns false only when the client is null or
     * uri cannot be made into a URL.
     */
    public boolean doHttpRequest(OctopusHttpRequestMethod httpMethod, String uri, Map<String, String> headerParameters, String content, OctopusHttpResponseCallback callback)
    {
        boolean result = false;
        OctopusHttpClient httpClient = OctopusHttpClientFactory.createHttpClient();
        if (httpClient != null) {
            String fullPathUrl = getFullPathUrl(uri);
            // getFullPathUrl signals failure with an empty string, for example for a null or empty
            // uri.
            if (fullPathUrl == null || fullPathUrl.length() == 0) {
                return false;
            }
            switch (httpMethod) {
                case HTTP_METHOD_GET:
                    httpClient.doGet(fullPathUrl, headerParameters, content, callback);
                    break;
                case HTTP_METHOD_POST:
                    httpClient.doPost(fullPathUrl, headerParameters, content, callback);
                    break;
                case HTTP_METHOD_PUT:
                    httpClient.doPut(fullPathUrl, headerParameters, content, callback);
                    break;
                case HTTP_METHOD_DELETE:
                    httpClient.doDelete(fullPathUrl, headerParameters, content, callback);
                    break;

                default:
                    break;
            }
            result = true;
        }
        return result;
    }

    /**
     * True means only that a socket manager exists to take the message, not that the socket is
     * connected or that the message was delivered.
     */
    public boolean sendWebSocketMessage(String message)
    {
        if (_webSocketConnectionManager != null) {
            _webSocketConnectionManager.send(message);
            return true;
        }
            return false;
    }

    // relative urls are resolved against https://<ip>:<port>
    protected String getFullPathUrl(String strUrl)
    {
        String result = "";

        // Null input yields an empty string, which doHttpRequest treats as failure.
        if (strUrl == null) {
            return result;
        }
        URL url = null;
        try {
            // An absolute URL with a known scheme parses here and is returned unchanged; a
            // relative path throws and leaves url null.
            url = new URL(strUrl);
        } catch (Exception e) {}
        if (url != null) {
            result = strUrl;
        } else {
            try {
                if (url == null || (url != null && url.getHost().length() == 0)) {
                    String baseUri = "https://" + _IPAddress + ":" + _port;
                    // An empty strUrl throws here on charAt(0); the catch below leaves url null,
                    // so the result is empty.
                    if (strUrl.charAt(0) != '/') {
                        baseUri += "/";
                    }
                    strUrl = baseUri + strUrl;
                }
                // Reparsing checks that the joined string is a valid URL; if it fails, url stays
                // null and the result is empty.
                url = new URL(strUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
            result = (url != null) ? strUrl : "";
        }
        return result;
    }

}
