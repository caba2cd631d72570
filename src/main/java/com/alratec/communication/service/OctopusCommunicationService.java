/*
 * Android service that owns the server connection through the communication engine delegate.
 * onCreate reads the server address, port, WebSocket URI, client MAC and key store name from
 * OctopusCommunicationConfig, then initializes the delegate with them. It also attaches a logging
 * listener and initializes the notification manager. Each start command that carries a non-empty
 * UserId and UserKey asks the delegate to connect, and onDestroy disconnects and releases
 * notifications. Clients in the same process reach the service, and through it the delegate, via
 * the local binder.
 */
package com.alratec.communication.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.alratec.communication.engine.OctopusCommunicationEngineDelegate;
import com.alratec.communication.engine.OctopusCommunicationEngineDelegateListener;
import com.alratec.communication.notification.OctopusNotificationManager;
import com.alratec.communication.utils.Logger;
import com.alratec.communication.utils.OctopusCommunicationConfig;
import com.alratec.view.utils.DebugLog;

public class OctopusCommunicationService extends Service {

    private OctopusCommunicationEngineDelegate _communicationEngineDelegate = null;

    private final IBinder _binder = new OctopusCommunicationServiceBinder();

    /**
     * Callers cast the IBinder from onBind to this class and call getService to get the running
     * instance.
     */
    public class OctopusCommunicationServiceBinder extends Binder {

        public OctopusCommunicationService getService() {
            return OctopusCommunicationService.this;
        }

    }

    @Override
    public void onCreate() {
    	DebugLog.d2file("==================OctopusCommunicationService onCreate");
        super.onCreate();
        _communicationEngineDelegate = OctopusCommunicationEngineDelegate.getInstance();
        OctopusCommunicationConfig config = OctopusCommunicationConfig.getInstance();

        String ipAddress = config.getValue("ServerIPAddress");
        // Integer.valueOf throws NumberFormatException if ServerPort is missing or not numeric,
        // which aborts onCreate.
        int port = Integer.valueOf(config.getValue("ServerPort"));
        String uri = config.getValue("WebSocketUri");
        String mac = OctopusCommunicationConfig.getInstance().getValue("ClientMACAddress");
        String keyStoreFileName = config.getValue("KeyStoreFileName");
        _communicationEngineDelegate.initialize(this, ipAddress, port, uri, mac, keyStoreFileName);
        _communicationEngineDelegate.addListener(new OctopusCommunicationEngineDelegateListener() {
            @Override
            public void onServerConnected() {
            	DebugLog.d2file("------------onServerConnected");
            }

            @Override
            public void onServerDisconnected(int errorCode, String errorMsg, boolean remote) {
            	DebugLog.d2file("------------onServerDisconnected " + errorCode + "--" + errorMsg + "--" + remote);
            }

            @Override
            public void onMessageReceived(String message) {
            }
        });

        // If OctopusApplication has already initialized the shared manager, this returns true
        // without doing anything.
        OctopusNotificationManager.getInstance().initialize(this);
    }

    @Override
    public void onDestroy() {
        Logger.i2file("onDestroy");

        if (_communicationEngineDelegate != null) {
            _communicationEngineDelegate.disconnectServer();
        }

        // The manager is process-wide, so this unregisters its listener for the whole app, not
        // just for this service.
        OctopusNotificationManager.getInstance().release();

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String userId = intent.getStringExtra("UserId");
        String userKey = intent.getStringExtra("UserKey");
        DebugLog.d2file("onStartCommand:_communicationEngineDelegate.connectServer:userID="+userId);
        // Both extras must be non-empty; otherwise the start is accepted without connecting.
        if ((userId != null && userId.length() > 0) && (userKey != null && userKey.length() > 0)) 
        {
        	_communicationEngineDelegate.connectServer(userId, userKey);
        }
        // If the system kills the service, it restarts it and delivers the last intent again, so
        // the connect request and its credentials are repeated.
        return Service.START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return _binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning false means onRebind is not called when clients bind again.
        return false;
    }

    public OctopusCommunicationEngineDelegate getCommunicationEngineDelegate() {
        return _communicationEngineDelegate;
    }
}
