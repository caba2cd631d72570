/*
 * Keeps one websocket connection alive on a background thread that create() starts. While a
 * connection is open, the loop sends a heart-beat every 30 seconds, and drops the connection if no
 * "keepalive_ack" reply has come for over 90 seconds. While there is no open connection, it builds
 * and connects a new one, waiting between failed tries. It listens to its current connection for
 * open, close, message and error events, and to the connectivity manager, which starts the loop
 * when the network returns and stops it when the network is lost. Events reach its own listeners
 * mostly through short-lived thread pools. A Handler reports a disconnect if the link is still
 * down 90 seconds after disconnect() or 10 seconds after network loss.
 */
package com.alratec.communication.websocket;

import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.google.gson.Gson;
import com.alratec.communication.connectivity.OctopusConnectivityManager;
import com.alratec.communication.connectivity.OctopusConnectivityManagerListener;
import com.alratec.communication.engine.OctopusCommunicationEngineDelegate;
import com.alratec.communication.message.OctopusMessageFactory;
import com.alratec.communication.message.OctopusWebSocketMessageBase;
import com.alratec.communication.utils.Logger;
import com.alratec.view.utils.DebugLog;

import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// this class will create and manage the web socket connection. Once disconnect happens in web socket connection, it will try to reconnect
public class OctopusKeepAliveConnection implements Runnable,
                                                   OctopusWebSocketConnectionListener,
                                                   OctopusConnectivityManagerListener {
    static final String TAG = "KeepAlive";
    /**
     * Bounds for the random wait between failed connects once a connection has been seen: 2000 to
     * 19999 ms.
     */
    final int RECONNECT_DELAY_MIN = 2000;
    final int RECONNECT_DELAY_MAX = 20000;

    public enum OctopusKeepAliveConnectionErrorCode {
        WEB_SOCKET_CONNECTION_ERROR,
        HEAT_BEAT_ACK_TIMEOUT,
    }

    private String ERROR_MSG_WEB_SOCKET_CONNECTION_ERROR = "Error occurred in web socket connection.Error:";
    private String ERROR_MSG_ACK_TIMEOUT = "Too long time to receive heart beat acK message.";

    /**
     * Set only when create() succeeds, and checked together with _isRunning by send().
     */
    private boolean _isInitialized = false;
    /**
     * Loop flag read by run(). start() sets it and stop() clears it before interrupting and
     * joining the thread.
     */
    private boolean _isRunning = false;
    private Thread _thread = null;
    private OctopusWebSocketConnection _connection = null;
    /**
     * Time of the last ack, open or successful connect. Null makes the next timeout check start a
     * fresh 90 s window from the current time.
     */
    private Date _latestHeartBeatMessageTime = null;

    private URI _uri = null;
    private String _userId = "";
    private String _userKey = "";
    private String _keyStoreFileName = "";

    private OctopusConnectivityManager _connectivityManager;


    private enum ConnectionState {
        CONNECTION_STATE_STARTED,
        CONNECTION_STATE_DISCONNECTED,
        CONNECTION_STATE_CONNECTED,
        CONNECTION_STATE_STOPPED,
    }

    private ConnectionState _state = ConnectionState.CONNECTION_STATE_STOPPED;


    private List<OctopusKeepAliveConnectionListener> _listeners = new ArrayList<OctopusKeepAliveConnectionListener>();

    /**
     * Only stores the parameters. Nothing connects until create().
     */
    public OctopusKeepAliveConnection(URI uri, String userId, String userKey, String keyStoreFileName) {
        _uri = uri;
        _userId = userId;
        _userKey = userKey;
        _keyStoreFileName = keyStoreFileName;
    }

    /**
     * Registers with the connectivity manager before starting the loop. Returns false, starting
     * nothing, when already initialized or when no connectivity manager is available.
     */
    public boolean create() {
        boolean created = false;
        if (_isInitialized == false) {
            _connectivityManager = OctopusCommunicationEngineDelegate.getInstance()
                    .getConnectivityManager();
            if (_connectivityManager != null) {
                _connectivityManager.addListener(this);
                // start the keep alive connection
                if (start()) {
                    _isInitialized = true;
                    created = true;
                }
            }
        }
        return created;
    }

    /**
     * Unregisters first, so onNetworkAvailable cannot call start() again while the loop is being
     * stopped.
     */
    public void destroy() {
        if (_isInitialized) {
            if (_connectivityManager != null) {
                _connectivityManager.removeListener(this);
            }
            stop();
            _isInitialized = false;
        }
    }

    public void addListener(OctopusKeepAliveConnectionListener listener) {
        if (_listeners.contains(listener) == false) {
            _listeners.add(listener);
        }
    }

    public void removeListener(OctopusKeepAliveConnectionListener listener) {
        if (_listeners.contains(listener)) {
            _listeners.remove(listener);
        }
    }

    /**
     * Returns false unless create() succeeded and the loop is running. A send that throws is also
     * reported as false.
     */
    public boolean send(String message) {
        if (_isInitialized && _isRunning) {
            try {
                if (_connection != null) {
                    _connection.send(message);
                }
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }


    /**
     * Each successful start creates a new thread that runs run(). A call while already running
     * returns false.
     */
    protected boolean start() {
        if (_isRunning) {
            return false;
        } else {
            _isRunning = true;
            _thread = new Thread(this);
            _thread.start();
            return true;
        }
    }

    /**
     * Interrupting wakes the loop from its 30 s or reconnect sleep, and join() waits for it to
     * leave the loop before the connection is closed beneath it.
     */
    protected void stop() {
        if (_isRunning) {
            _isRunning = false;
            _latestHeartBeatMessageTime = null;

            try {
                _thread.interrupt();
                _thread.join();
            } catch (Exception ex) {
                Logger.i2file(ex.getMessage());
            }
            try {
                if (_connection != null) {
                    _connection.removeListener(this);
                    _connection.close();
                }
                _connection = null;
            } catch (Exception ex) {
                Logger.i2file(ex.getMessage());
            }

        }
    }

    /**
     * Builds a new connection through the factory on every attempt and blocks until the handshake
     * result is known. The listener is attached only on success, so a failed attempt sends no
     * events here. Success also restarts the ack window and cancels any pending delayed disconnect
     * report.
     */
    protected boolean connect() {
        boolean connectResult = false;
        try {

            _connection = OctopusWebSocketConnectionFactory.
                    createJWSWebSocketConnection(_uri, _userId, _userKey, _keyStoreFileName);
            if (_connection != null) {
                connectResult = _connection.connectBlocking();
            }

        } catch (Exception e) {
            DebugLog.d2file("==========" + e.getMessage());
        }

        if (connectResult) {
            _connection.addListener(this);
            _latestHeartBeatMessageTime = new java.util.Date();
            mHandlerPostDisconnect.removeCallbacks(mRunnablePostDisconnect);
        }
        return connectResult;
    }

    /**
     * Created without a Looper argument, so it posts to the looper of the thread that constructs
     * this object.
     */
    Handler mHandlerPostDisconnect = new Handler();
    Runnable mRunnablePostDisconnect = new Runnable() {
        @Override
        public void run() {
            Log.i(TAG, "mRunnablePostDisconnect run, disconnect");
            // Reports the disconnect only if the link is still down when the delay expires. It
            // fires from a fresh thread, not from the handler's looper thread.
            if (OctopusKeepAliveConnection.this._connection == null ||
                    !OctopusKeepAliveConnection.this._connection.isConnected()){
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        fireDisconnectEvent(0, "", false);
                    }
                }).start();
            }
        }
    };

    /**
     * Schedules the 90 s report first. Removing the listener before close() stops the close
     * callback from calling onClose and so disconnect() again. Clearing _connection makes the
     * loop's next pass reconnect.
     */
    protected void disconnect() {
        Logger.i2file("disconnect");
        mHandlerPostDisconnect.postDelayed(mRunnablePostDisconnect, 90 * 1000);
        try {
            if (_connection != null) {
                _connection.removeListener(this);
                _connection.close();
            }
            _connection = null;
            _latestHeartBeatMessageTime = null;

        } catch (Exception ex) {
        }

    }

    /**
     * Creates a pool with one thread per listener, so each callback runs on its own thread.
     * shutdown() lets the queued callbacks finish and accepts no new ones. The stop, disconnect,
     * message and error events below work the same way.
     */
    protected void fireStartEvent() {
        if (_listeners.size() == 0)
            return;
        ExecutorService pool = Executors.newFixedThreadPool(_listeners.size());

        for (final OctopusKeepAliveConnectionListener listener : _listeners) {
            pool.execute(new Runnable() {
                @Override
                public void run() {

                    listener.onStart();
                }
            });
        }
        pool.shutdown();

    }

    protected void fireStopEvent() {
        if (_listeners.size() == 0)
            return;
        ExecutorService pool = Executors.newFixedThreadPool(_listeners.size());
        for (final OctopusKeepAliveConnectionListener listener : _listeners) {
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    listener.onStop();
                }
            });
        }
        pool.shutdown();


    }

    /**
     * Unlike the other events, this one calls each listener on the loop thread in turn, and an
     * exception from one listener skips the rest. The loop calls it on every connected pass, about
     * every 30 s, not only when the link comes up.
     */
    protected void fireConnectEvent() {
        if (_listeners.size() == 0)
            return;
        try {
            for (final OctopusKeepAliveConnectionListener listener : _listeners) {
                listener.onConnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void fireDisconnectEvent(int code, String reason, boolean remote) {
        if (_listeners.size() == 0)
            return;
        ExecutorService pool = Executors.newFixedThreadPool(_listeners.size());
        for (final OctopusKeepAliveConnectionListener listener : _listeners) {
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    listener.onDisconnect(code, reason, remote);

                }
            });
        }
        pool.shutdown();
    }

    protected void fireMessageEvent(String message) {
        if (_listeners.size() == 0)
            return;
        ExecutorService pool = Executors.newFixedThreadPool(_listeners.size());
        for (final OctopusKeepAliveConnectionListener listener : _listeners) {
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    listener.onMessage(message);

                }
            });
        }
        pool.shutdown();
    }

    protected void fireErrorEvent(OctopusKeepAliveConnectionErrorCode errorCode, String errorMsg) {
        if (_listeners.size() == 0)
            return;
        ExecutorService pool = Executors.newFixedThreadPool(_listeners.size());
        for (final OctopusKeepAliveConnectionListener listener : _listeners) {
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    listener.onError(errorCode, errorMsg);

                }
            });
        }
        pool.shutdown();
    }

    /**
     * Example wait times: the delay starts at 2000 ms. If no connection has been seen yet, the
     * first failure sleeps 2000 ms, and each later failure sleeps 1000 ms. Once a pass has found a
     * connection, a failure sleeps the current delay and then draws the next one as nextInt(18000)
     * + 2000. After an ack timeout, the delay is set back to 2000 ms.
     */
    public void run() {

        fireStartEvent();
        DebugLog.d2file("KeepAliveConnection THREAD RUN ");

        int reconnectDelay = RECONNECT_DELAY_MIN;
        Random randomData = new Random(SystemClock.currentThreadTimeMillis());

        boolean bNotUseRandom = true;

        // Exceptions are logged and the loop goes on. When stop() interrupts a sleep, the
        // InterruptedException is caught here, and the loop then exits because _isRunning is
        // already false.
        while (_isRunning) {
            try {
                if (_connection != null && _connection.isConnected()) {
                    bNotUseRandom = false;
                    // check the heart beat ack timeout
                    if (isHeartBeatAckTimeout()) {
                        DebugLog.d2file(
                                "KeepAliveConnection: Heart Beat ACK timeout.");
                        // Skips the sleep, so the next pass finds _connection null and reconnects
                        // at once.
                        disconnect();//disconnect the web socket connection after ack message timeout
                        reconnectDelay = RECONNECT_DELAY_MIN;
                        continue;
                    } else {
                        fireConnectEvent();
                    }

                    DebugLog.d2file("KeepAliveConnection: SEND Heart Beat MSG.");
                    OctopusWebSocketMessageBase message = OctopusMessageFactory.createHeartBeatMessage();
                    String strHeartBeatMessage = message.toString();
                    // The ack check runs before each send. For example, with an ack at 0 s, the
                    // passes at about 30, 60 and 90 s do not time out, and the pass at about 120 s
                    // does.
                    _connection.send(strHeartBeatMessage);

                    Thread.sleep(30*1000L);
                } else {
                    DebugLog.d2file(
                            "KeepAliveConnection is trying to connect..connection == null _connection.isConnected");
                    // Blocks in connectBlocking() for the handshake.
                    if (!connect()) {

                        DebugLog.d2file(
                                "KeepAliveConnection failed to connect, delay:" + reconnectDelay);

                        Thread.sleep(reconnectDelay);
                        if (bNotUseRandom) {
                            reconnectDelay = 1 * 1000;
                        } else
                            reconnectDelay = randomData.nextInt(RECONNECT_DELAY_MAX - RECONNECT_DELAY_MIN) + RECONNECT_DELAY_MIN;
                    }
                }
            } catch (Exception e) {
                DebugLog.d2file(e.getMessage());
                e.printStackTrace();
            }
        }

        // Cancels a report queued by disconnect(), since the loop no longer needs it.
        mHandlerPostDisconnect.removeCallbacks(mRunnablePostDisconnect);
        DebugLog.d2file("KeepAliveConnection THREAD stoped ");
    }


    /**
     * A null stamp is treated as the current time, so that call returns false. For example, 95000
     * ms since the last ack exceeds 90000 and returns true.
     */
    private boolean isHeartBeatAckTimeout() {
        Date currentTime = new Date();
        if (_latestHeartBeatMessageTime == null) {
            _latestHeartBeatMessageTime = currentTime;
        }

        long latestHeartBeatPastTime = currentTime.getTime() - _latestHeartBeatMessageTime.getTime();
        Logger.i2file("OctopusKeepAliveConnection: latestHeartBeatPastTime=" + latestHeartBeatPastTime + "ms");
        //if it is larger than 90 seconds
        return (latestHeartBeatPastTime > (3 * 30 * 1000L));
    }

    public boolean isConnected() {
        return _connection == null ? false : _connection.isConnected();
    }

    @Override
    public void onOpen() {
        _latestHeartBeatMessageTime = new java.util.Date();

    }

    /**
     * The close code and reason are not forwarded. The delayed report always carries 0, an empty
     * reason and remote false.
     */
    @Override
    public void onClose(int code, String reason, boolean remote) {
        //try to disconnect
        disconnect();

    }


    /**
     * Parses the JSON with Gson. Acks only refresh the timestamp and are not forwarded, while any
     * other message is passed on as the raw string. Unparseable text, or a message without a type,
     * throws inside the try and is dropped.
     */
    @Override
    public void onMessage(String message) {

        try {
            Gson gson = new Gson();
            OctopusWebSocketMessageBase wsMessage = gson.fromJson(message, OctopusWebSocketMessageBase.class);
            if (wsMessage != null) {
                if (wsMessage.getMsgType().equals("keepalive_ack")) {
                    DebugLog.d2file("KeepAliveConnection THREAD --- MESSAGE_TYPE_HEAT_BEAT_ACK ");
                    _latestHeartBeatMessageTime = new java.util.Date();
                } else {
                    this.fireMessageEvent(message);
                }
            }
        } catch (Exception e) {

        }


    }


    @Override
    public void onError(Exception ex) {
        this.fireErrorEvent(OctopusKeepAliveConnectionErrorCode.WEB_SOCKET_CONNECTION_ERROR,
                ERROR_MSG_WEB_SOCKET_CONNECTION_ERROR + ex.getMessage());

    }

    /**
     * start() ignores this call if the loop is already running.
     */
    @Override
    public void onNetworkAvailable() {
        DebugLog.d2file("OctopusKeepAliveConnection: network is available.");
        this.start();
    }

    /**
     * stop() joins the loop and closes the connection before the 10 s report is posted. If the
     * network returns and connect() succeeds within that time, the report is cancelled.
     */
    @Override
    public void onNetworkUnavailable() {
        DebugLog.d2file("OctopusKeepAliveConnection: network is unavailable.");
        this.stop();
        mHandlerPostDisconnect.postDelayed(mRunnablePostDisconnect, 10 * 1000);
    }
}
